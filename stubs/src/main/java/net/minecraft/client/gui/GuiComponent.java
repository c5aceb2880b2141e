// Stand-in for Minecraft 1.18.2 with Forge: GUI drawing helpers (nothing is drawn).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

public abstract class GuiComponent {
    public void m_93228_(PoseStack poseStack, int x, int y, int u, int v, int width, int height) {
    }

    public static void m_93160_(PoseStack poseStack, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public static void m_93200_(PoseStack poseStack, int x, int y, int blitOffset, int width, int height, net.minecraft.client.renderer.texture.TextureAtlasSprite sprite) {
    }

    /** A textured rectangle at a blit offset (nothing is drawn). */
    public static void m_93143_(PoseStack poseStack, int x, int y, int blitOffset, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public static void m_93133_(PoseStack poseStack, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    /**
     * Minecraft fills this rectangle in the ARGB colour, swapping corners given out of order; here
     * nothing happens.
     */
    public static void m_93172_(PoseStack poseStack, int minX, int minY, int maxX, int maxY, int color) {
    }
}
