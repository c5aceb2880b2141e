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

    /** How many entity draws were asked for. */
    public int rendered() {
        return rendered;
    }
}
