// Stand-in for Minecraft 1.18.2 with Forge: the player's own menu (the atlas name slot icons use; no slots are built here).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

    public InventoryMenu(Inventory playerInventory, boolean active, Player owner) {
        super(null, 0);
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
