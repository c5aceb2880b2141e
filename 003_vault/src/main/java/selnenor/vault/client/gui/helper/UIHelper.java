package selnenor.vault.client.gui.helper;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class UIHelper {
	/**
	 * The text word-wrapped to the width, each line centred on x; returns the number of lines.
	 */
	public static int renderCenteredWrappedCenterAlignText(PoseStack poseStack, Component text, int width, int x) {
		Font font = Minecraft.m_91087_().f_91062_;
		int color = text.m_7383_().m_131135_() == null ? 0xFFFFFF : text.m_7383_().m_131135_().m_131265_();
		int lines = 0;
		StringBuilder line = new StringBuilder();
		for (String word : text.getString().split(" ")) {
			if (line.length() > 0 && font.m_92895_(line + " " + word) > width) {
				font.m_92883_(poseStack, line.toString(), x - font.m_92895_(line.toString()) / 2f, lines++ * font.f_92710_, color);
				line.setLength(0);
			}
			line.append(line.length() > 0 ? " " : "").append(word);
		}
		font.m_92883_(poseStack, line.toString(), x - font.m_92895_(line.toString()) / 2f, lines++ * font.f_92710_, color);
		return lines;
	}

	/** The same as {@link #renderCenteredWrappedCenterAlignText}. */
	public static int renderCenteredWrappedText(PoseStack poseStack, Component text, int width, int x) {
		return renderCenteredWrappedCenterAlignText(poseStack, text, width, x);
	}

	/**
	 * Ticks as minutes and seconds, "mm:ss" (20 ticks a second; minutes may pass 59).
	 */
	public static String formatTimeString(int ticks) {
		int seconds = ticks / 20;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
