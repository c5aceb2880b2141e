// Stand-in for the Curios API: a menu slot showing one cosmetic curio slot.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CosmeticCurioSlot extends CurioSlot {
    public CosmeticCurioSlot(Player player, IDynamicStackHandler handler, int index, String identifier, int x, int y) {
        super(player, handler, index, identifier, x, y, NonNullList.m_122779_());
    }
}
