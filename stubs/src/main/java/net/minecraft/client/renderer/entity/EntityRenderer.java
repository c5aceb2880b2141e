// Stand-in for Minecraft 1.18.2 with Forge: draws an entity (nothing is drawn).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;
    protected final EntityRenderDispatcher f_114476_ = net.minecraft.client.Minecraft.m_91087_().m_91290_();

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }

    /** Whether to draw it: when its box is in view. */
    public boolean m_5523_(T entity, net.minecraft.client.renderer.culling.Frustum frustum, double camX, double camY, double camZ) {
        // Skips Minecraft's distance check and box growth; only the frustum decides.
        return frustum.m_113029_(entity.m_6921_());
    }

    public net.minecraft.client.gui.Font m_114481_() {
        return net.minecraft.client.Minecraft.m_91087_().f_91062_;
    }

    public ResourceLocation m_5478_(T entity) {
        return null;
    }
}
