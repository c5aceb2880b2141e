/*
 * Describes how a label draws its text; styles are made through Builder, which starts at scale 1
 * with no border, no wrap and left alignment. The static starters return a Builder, so build() is
 * still needed.
 */
package selnenor.vault.client.gui.framework.text;

import net.minecraft.ChatFormatting;

/**
 * How a label draws its text: scale, border, wrapping and alignment.
 */
public record LabelTextStyle(float textScale, TextBorder textBorder, boolean textWrap, TextAlign textAlign) {
	public static Builder defaultStyle() {
		return new Builder();
	}

	public static Builder shadowFromTextColor() {
		return new Builder().shadowFromTextColor();
	}

	public static class Builder {
		/**
		 * No builder method changes the scale, so every built style keeps 1.0.
		 */
		private float scale = 1.0F;
		private TextBorder border = TextBorder.NONE;
		private boolean wrap;
		private TextAlign align = TextAlign.LEFT;

		public Builder left() {
			return this.align(TextAlign.LEFT);
		}

		public Builder center() {
			return this.align(TextAlign.CENTER);
		}

		public Builder align(TextAlign align) {
			this.align = align;
			return this;
		}

		public Builder wrap() {
			this.wrap = true;
			return this;
		}

		public Builder shadow(ChatFormatting color) {
			// When the formatting's value is null, the shadow colour falls back to 0.
			this.border = TextBorder.shadow(color.m_126665_() == null ? 0 : color.m_126665_());
			return this;
		}

		public Builder shadowFromTextColor() {
			this.border = TextBorder.shadowFromTextColor();
			return this;
		}

		public LabelTextStyle build() {
			return new LabelTextStyle(this.scale, this.border, this.wrap, this.align);
		}
	}
}
