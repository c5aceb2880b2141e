// Stand-in for Minecraft 1.18.2 with Forge: how an item asks to be drawn.
package net.minecraftforge.client;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IItemRenderProperties {
    default BlockEntityWithoutLevelRenderer getItemStackRenderer() {
        return new BlockEntityWithoutLevelRenderer();
    }
}
