// Stand-in for Minecraft 1.18.2 with Forge: how a particle group is drawn (nothing is drawn).
package net.minecraft.client.particle;

public interface ParticleRenderType {
    default void m_6505_(com.mojang.blaze3d.vertex.BufferBuilder buffer, net.minecraft.client.renderer.texture.TextureManager textureManager) {
    }

    default void m_6294_(com.mojang.blaze3d.vertex.Tesselator tesselator) {
    }

    ParticleRenderType f_107430_ = new ParticleRenderType() {};
    ParticleRenderType f_107431_ = new ParticleRenderType() {};
}
