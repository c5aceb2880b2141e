// Stand-in for the Curios API: the player's menu with the curio slots beside it (the scrolling rules are plain defaults).
package top.theillusivec4.curios.common.inventory.container;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Player menu that looks up the player's curio handler.
 */
public class CuriosContainer extends InventoryMenu {
    public final LazyOptional<ICuriosItemHandler> curiosHandler;
    public final Player player;
    private final boolean isLocalWorld;
    private boolean cosmeticColumn;
    private int lastScrollIndex;

    public CuriosContainer(Inventory playerInventory, boolean isLocalWorld, Player player) {
        super(playerInventory, isLocalWorld, player);
        this.player = player;
        this.isLocalWorld = isLocalWorld;
        this.curiosHandler = CuriosApi.getCuriosHelper().getCuriosHandler(player);
    }

    public boolean hasCosmeticColumn() {
        return cosmeticColumn;
    }

    /**
     * Always false here, unlike Curios, which scrolls when curio slots overflow.
     */
    public boolean canScroll() {
        return false;
    }

    public void scrollToIndex(int scrollIndex) {
        lastScrollIndex = scrollIndex;
    }

    public void scrollTo(float scrollPosition) {
    }
}
