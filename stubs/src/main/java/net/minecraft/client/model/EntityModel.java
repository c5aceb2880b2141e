// Stand-in for Minecraft 1.18.2 with Forge: an entity's model (nothing is drawn).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public float f_102608_;
    public boolean f_102609_;
    public boolean f_102610_;

    public net.minecraft.client.renderer.RenderType m_103119_(net.minecraft.resources.ResourceLocation texture) {
        return net.minecraft.client.renderer.RenderType.m_110458_(texture);
    }

    /**
     * Empty here, unlike Minecraft, where each model must draw itself.
     */
    public void m_7695_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer consumer, int light, int overlay,
            float red, float green, float blue, float alpha) {
    }
}
