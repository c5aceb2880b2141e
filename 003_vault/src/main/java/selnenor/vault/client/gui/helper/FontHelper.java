package selnenor.vault.client.gui.helper;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class FontHelper {
	/**
	 * Draws the text in its colour over a one-pixel border of the border colour (the text drawn
	 * offset in the four directions first).
	 */
	public static void drawStringWithBorder(int x, int y, int color, int borderColor, FormattedCharSequence text, Minecraft minecraft, PoseStack poseStack,
			MultiBufferSource buffer) {
		int[][] offsets = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		for (int[] offset : offsets) {
			minecraft.f_91062_.m_92811_(text, x + offset[0], y + offset[1], borderColor, false, poseStack.m_85850_().m_85861_(), buffer, false, 0, 15728880);
		}
		poseStack.m_85836_();
		poseStack.m_85837_(0.0D, 0.0D, 0.1D);
		minecraft.f_91062_.m_92811_(text, x, y, color, false, poseStack.m_85850_().m_85861_(), buffer, false, 0, 15728880);
		poseStack.m_85849_();
	}

	/**
	 * Draws the text in its own colours with a shadow at the origin; right-aligned text ends at the
	 * origin, so rows laid out leftward from a right edge stay flush.
	 */
	public static void drawTextComponent(PoseStack poseStack, Component text, boolean rightAligned) {
		Minecraft minecraft = Minecraft.m_91087_();
		int x = rightAligned ? -minecraft.f_91062_.m_92852_(text) : 0;
		minecraft.f_91062_.m_92763_(poseStack, text, x, 0, 0xFFFFFF);
	}
}
