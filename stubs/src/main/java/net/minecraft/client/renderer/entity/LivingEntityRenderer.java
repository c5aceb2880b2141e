// Stand-in for Minecraft 1.18.2 with Forge: draws a living entity with its model (nothing is drawn; the scale and white-flash hooks are there to override).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_114477_ = shadowRadius;
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTicks) {
    }

    protected float m_6931_(T entity, float partialTicks) {
        return 0.0F;
    }
}
