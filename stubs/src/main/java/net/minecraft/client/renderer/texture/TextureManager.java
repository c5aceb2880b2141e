// Stand-in for Minecraft 1.18.2 with Forge: the client's textures (none are loaded).
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
