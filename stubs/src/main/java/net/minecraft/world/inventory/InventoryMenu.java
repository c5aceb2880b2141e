// Stand-in for Minecraft 1.18.2 with Forge: the player's own menu (only the atlas name slot icons use).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");
}
