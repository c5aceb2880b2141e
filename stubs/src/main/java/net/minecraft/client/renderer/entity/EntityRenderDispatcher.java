// Stand-in for Minecraft 1.18.2 with Forge: draws entities (nothing is drawn; calls are counted).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private int rendered;

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int light) {
        rendered++;
    }

    /** The camera's rotation (not modelled). */
    public com.mojang.math.Quaternion m_114470_() {
        return new com.mojang.math.Quaternion(0.0F);
    }

    /** Squared distance from the camera (at the local player's eyes) to the point. */
    public double m_114378_(double x, double y, double z) {
        net.minecraft.client.player.LocalPlayer player = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        return player == null ? x * x + y * y + z * z : player.m_146892_().m_82531_(x, y, z);
    }

    /** The renderer of the entity (one that draws nothing but counts the draw). */
    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E> m_114382_(E entity) {
        return new EntityRenderer<E>(null) {
            @Override
            public void m_7392_(E e, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
                rendered++;
            }
        };
    }

    /** How many entity draws were asked for. */
    /** Whether entities are drawn with their shadow (nothing is drawn). */
    public void m_114468_(boolean renderShadow) {
    }

    public int rendered() {
        return rendered;
    }
}
