/*
 * Draws one item stack in GUI form on a fresh pose stack of its own, lets the caller adjust the
 * pose between the two fixed pose steps, then flushes the buffer source it drew into before
 * returning.
 */
package selnenor.vault.client.util;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemStack;

public class ItemRenderHelper {
	/** Draws an item in a GUI at (x, y), after the transform given is applied to its pose. */
	public static void renderGuiItem(ItemStack stack, float x, float y, Consumer<PoseStack> transform) {
		Minecraft minecraft = Minecraft.m_91087_();
		ItemRenderer itemRenderer = minecraft.m_91291_();
		PoseStack poseStack = new PoseStack();
		poseStack.m_85837_(x, y, 100.0);
		// The caller's transform runs after the (x, y) step and before the 16, -16, 16 step, so
		// its changes sit between those two in order.
		transform.accept(poseStack);
		poseStack.m_85841_(16.0F, -16.0F, 16.0F);
		MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
		itemRenderer.m_115143_(stack, ItemTransforms.TransformType.GUI, false, poseStack, buffers, 15728880, OverlayTexture.f_118083_,
				itemRenderer.m_174264_(stack, null, null, 0));
		buffers.m_109911_();
	}
}
