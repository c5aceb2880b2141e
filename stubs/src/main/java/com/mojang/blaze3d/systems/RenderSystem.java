// Stand-in for Minecraft 1.18.2 with Forge: GL state calls (they do nothing).
package com.mojang.blaze3d.systems;

/**
 * These calls run on any thread: nothing checks for the render thread or queues the call onto it,
 * as the game's RenderSystem does for many of them.
 */
public class RenderSystem {
    private static final com.mojang.blaze3d.vertex.PoseStack MODEL_VIEW = new com.mojang.blaze3d.vertex.PoseStack();

    public static com.mojang.blaze3d.vertex.PoseStack m_157191_() {
        return MODEL_VIEW;
    }

    public static void m_157182_() {
    }

    public static void m_69411_(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
    }

    public static void m_69458_(boolean depthMask) {
    }

    public static void m_69488_(int x, int y, int width, int height) {
    }

    public static void m_69471_() {
    }

    public static void m_157429_(float red, float green, float blue, float alpha) {
    }

    /** The texture id bound to the unit: nothing is bound here. */
    public static int m_157203_(int unit) {
        // This stays 0 even after m_157456_ records a texture for the unit, whereas the game
        // returns that texture's id; read shaderTexture to see what was set.
        return 0;
    }

    public static void m_157453_(int unit, int texture) {
    }

    private static final java.util.Map<Integer, net.minecraft.resources.ResourceLocation> SHADER_TEXTURES = new java.util.HashMap<>();

    public static void m_157456_(int unit, net.minecraft.resources.ResourceLocation texture) {
        SHADER_TEXTURES.put(unit, texture);
    }

    /** The texture last set for the unit. */
    public static net.minecraft.resources.ResourceLocation shaderTexture(int unit) {
        return SHADER_TEXTURES.get(unit);
    }

    public static void m_157450_(com.mojang.math.Vector3f light0, com.mojang.math.Vector3f light1) {
    }

    /** Runs the drawing (with fancy graphics in the game). */
    public static void m_69890_(Runnable drawing) {
        drawing.run();
    }

    public static void m_69472_() {
    }

    public static void m_69416_(com.mojang.blaze3d.platform.GlStateManager.SourceFactor srcColor, com.mojang.blaze3d.platform.GlStateManager.DestFactor dstColor,
            com.mojang.blaze3d.platform.GlStateManager.SourceFactor srcAlpha, com.mojang.blaze3d.platform.GlStateManager.DestFactor dstAlpha) {
    }

    public static void m_157427_(java.util.function.Supplier<net.minecraft.client.renderer.ShaderInstance> shader) {
    }

    public static void m_69465_() {
    }

    public static void m_69408_(com.mojang.blaze3d.platform.GlStateManager.SourceFactor source, com.mojang.blaze3d.platform.GlStateManager.DestFactor dest) {
    }

    public static void m_69464_() {
    }

    public static void m_69481_() {
    }

    public static void m_69493_() {
    }

    public static void m_69482_() {
    }

    public static void m_69478_() {
    }

    public static void m_69453_() {
    }

    public static void m_69461_() {
    }
}
