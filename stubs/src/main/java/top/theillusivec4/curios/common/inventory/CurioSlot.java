// Stand-in for the Curios API: a menu slot showing one slot of a curio type.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Menu slot backed by a container that reads and writes straight through to the curio handler.
 */
public class CurioSlot extends Slot {
    public CurioSlot(Player player, IDynamicStackHandler handler, int index, String identifier, int x, int y, NonNullList<Boolean> renders) {
        super(new Container() {
            @Override
            public int m_6643_() {
                return handler.getSlots();
            }

            @Override
            public ItemStack m_8020_(int slot) {
                return handler.getStackInSlot(slot);
            }

            @Override
            public void m_6836_(int slot, ItemStack stack) {
                handler.setStackInSlot(slot, stack);
            }
        }, index, x, y);
    }
}
