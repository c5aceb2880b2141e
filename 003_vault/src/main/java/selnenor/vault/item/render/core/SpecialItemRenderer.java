package selnenor.vault.item.render.core;

import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * An item renderer that draws stacks with models it picks by name.
 */
public abstract class SpecialItemRenderer extends BlockEntityWithoutLevelRenderer {
	protected SpecialItemRenderer() {
	}

	/**
	 * Draws the stack with the named baked model, tinted by the RGB colour; a given model is drawn
	 * instead of the named one.
	 */
	public void renderModel(ModelResourceLocation location, int colour, ItemStack stack, ItemTransforms.TransformType transformType, PoseStack poseStack,
			MultiBufferSource buffer, int light, int overlay, @Nullable BakedModel model) {
		BakedModel drawn = model != null ? model : Minecraft.m_91087_().m_91304_().m_119422_(location);
		poseStack.m_85836_();
		Minecraft.m_91087_().m_91291_().m_115143_(stack, transformType, false, poseStack, buffer, light, overlay, drawn);
		poseStack.m_85849_();
	}
}
