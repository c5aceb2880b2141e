// Stand-in for Minecraft 1.18.2 with Forge: the overlay texture coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 655360;
}
