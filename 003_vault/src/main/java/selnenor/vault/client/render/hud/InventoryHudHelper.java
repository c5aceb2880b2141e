package selnenor.vault.client.render.hud;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemStack;

public class InventoryHudHelper {
	/** Room left below the top of the screen for the player list while it shows. */
	private static final int TAB_LIST_OFFSET = 30;

	/**
	 * How far modules at the top of the screen move down so the player list (shown while its key
	 * is held) does not cover them; 0 while it is hidden.
	 */
	public static int getTabListYOffset() {
		return Minecraft.m_91087_().f_91065_.m_93088_().f_94524_ ? TAB_LIST_OFFSET : 0;
	}

	/**
	 * Draws the item as a 16x16 GUI item at (x, y) in the pose's (scaled) space, faded to the
	 * alpha. The flag is passed by the callers as false and changes nothing here.
	 */
	public static void renderScaledGuiItem(PoseStack poseStack, ItemStack stack, int x, int y, boolean flag, float alpha) {
		Minecraft minecraft = Minecraft.m_91087_();
		ItemRenderer renderer = minecraft.m_91291_();
		poseStack.m_85836_();
		poseStack.m_85837_(x + 8.0D, y + 8.0D, 100.0D);
		poseStack.m_85841_(16.0F, -16.0F, 16.0F);
		RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, alpha);
		renderer.m_115143_(stack, ItemTransforms.TransformType.GUI, false, poseStack, minecraft.m_91269_().m_110104_(), 15728880, OverlayTexture.f_118083_,
				renderer.m_174264_(stack, null, null, 0));
		minecraft.m_91269_().m_110104_().m_109911_();
		RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
		poseStack.m_85849_();
	}
}
