// Stand-in for Minecraft 1.18.2 with Forge: a block entity renderer.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay);

    /** How far away (in blocks) the block entity is still drawn. */
    default int m_142163_() {
        return 64;
    }

    default boolean m_142756_(T blockEntity, net.minecraft.world.phys.Vec3 cameraPos) {
        return net.minecraft.world.phys.Vec3.m_82512_(blockEntity.m_58899_()).m_82509_(cameraPos, m_142163_());
    }

    default boolean m_5932_(T blockEntity) {
        return false;
    }
}
