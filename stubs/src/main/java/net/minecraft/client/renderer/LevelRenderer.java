// Stand-in for Minecraft 1.18.2 with Forge: the client's level renderer (nothing is drawn).
package net.minecraft.client.renderer;

public class LevelRenderer {
}
