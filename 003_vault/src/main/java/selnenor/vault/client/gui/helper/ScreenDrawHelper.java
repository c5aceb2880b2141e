package selnenor.vault.client.gui.helper;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Consumer;

/**
 * Immediate drawing of quads into the shared buffer.
 */
public class ScreenDrawHelper {
	public static void draw(VertexFormat.Mode mode, VertexFormat format, Consumer<BufferBuilder> drawing) {
		BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
		buffer.m_166779_(mode, format);
		drawing.accept(buffer);
		Tesselator.m_85913_().m_85914_();
	}

	public static QuadBuilder rect(BufferBuilder buffer, PoseStack poseStack) {
		return new QuadBuilder(buffer, poseStack);
	}

	public static class QuadBuilder {
		private final BufferBuilder buffer;
		private final PoseStack poseStack;
		private float x, y, width, height;
		private int color = 0xFFFFFFFF;

		private QuadBuilder(BufferBuilder buffer, PoseStack poseStack) {
			this.buffer = buffer;
			this.poseStack = poseStack;
		}

		public QuadBuilder at(float x, float y) {
			this.x = x;
			this.y = y;
			return this;
		}

		public QuadBuilder dim(float width, float height) {
			this.width = width;
			this.height = height;
			return this;
		}

		/** ARGB. */
		public QuadBuilder color(int color) {
			this.color = color;
			return this;
		}

		/** The four corners, counter-clockwise from the bottom left, in the colour set. */
		public void drawColored() {
			int a = this.color >>> 24, r = this.color >> 16 & 0xFF, g = this.color >> 8 & 0xFF, b = this.color & 0xFF;
			float[][] corners = {{this.x, this.y + this.height}, {this.x + this.width, this.y + this.height}, {this.x + this.width, this.y}, {this.x, this.y}};
			for (float[] corner : corners) {
				this.buffer.m_85982_(this.poseStack.m_85850_().m_85861_(), corner[0], corner[1], 0).m_6122_(r, g, b, a).m_5752_();
			}
		}
	}
}
