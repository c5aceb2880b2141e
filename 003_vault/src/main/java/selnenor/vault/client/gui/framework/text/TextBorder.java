package selnenor.vault.client.gui.framework.text;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

/**
 * How label text is set off from what is behind it: not at all, or by a shadow one pixel down
 * and right in a fixed colour or in a darkened text colour.
 */
public class TextBorder {
	public static final Supplier<Font> DEFAULT_FONT = () -> Minecraft.m_91087_().f_91062_;
	public static final TextBorder NONE = new TextBorder(false, 0);

	private final boolean shadow;
	private final Integer shadowColor;

	private TextBorder(boolean shadow, Integer shadowColor) {
		this.shadow = shadow;
		this.shadowColor = shadowColor;
	}

	public static TextBorder shadow(int color) {
		return new TextBorder(true, color);
	}

	public static TextBorder shadowFromTextColor() {
		return new TextBorder(true, null);
	}

	/**
	 * Draws the text at x, y (wrapped into lines no wider than maxWidth when asked), each line
	 * aligned in maxWidth.
	 */
	public void render(IElementRenderer renderer, PoseStack poseStack, Component text, boolean wrap, TextAlign align, int x, int y, int z, int maxWidth) {
		Font font = DEFAULT_FONT.get();
		TextColor color = text.m_7383_().m_131135_();
		int rgb = color == null ? 0xFFFFFF : color.m_131265_();
		int lineY = y;
		for (String line : wrap ? wrap(font, text.getString(), maxWidth) : List.of(text.getString())) {
			int lineX = x + align.offset(font.m_92895_(line), maxWidth);
			if (this.shadow) {
				int shadow = this.shadowColor != null ? this.shadowColor : (rgb & 0xFCFCFC) >> 2;
				font.m_92883_(poseStack, line, lineX + 1, lineY + 1, shadow);
			}
			font.m_92883_(poseStack, line, lineX, lineY, rgb);
			lineY += font.f_92710_;
		}
	}

	/** Word wrap by the font's widths; a word wider than the box gets a line of its own. */
	public static List<String> wrap(Font font, String text, int maxWidth) {
		List<String> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		for (String word : text.split(" ")) {
			String candidate = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && font.m_92895_(candidate) > maxWidth) {
				lines.add(line.toString());
				line = new StringBuilder(word);
			} else {
				line = new StringBuilder(candidate);
			}
		}
		lines.add(line.toString());
		return lines;
	}
}
