// Stand-in for Minecraft 1.18.2 with Forge: a sprite of a texture atlas (no pixels).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
