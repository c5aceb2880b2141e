// Stand-in for Minecraft 1.18.2 with Forge: draws block models (nothing is drawn; the buffer is still asked for a consumer).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay,
            net.minecraftforge.client.model.data.EmptyModelData modelData) {
        m_110912_(state, poseStack, buffer, packedLight, packedOverlay);
    }

    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        buffer.m_6299_(RenderType.m_110469_());
    }
}
