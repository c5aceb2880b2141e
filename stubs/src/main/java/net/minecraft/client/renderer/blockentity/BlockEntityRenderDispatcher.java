// Stand-in for Minecraft 1.18.2 with Forge: what draws block entities (nothing is drawn).
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
