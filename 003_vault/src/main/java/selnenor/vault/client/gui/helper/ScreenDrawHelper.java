/*
 * Fills the tesselator's shared buffer and draws it in one call. draw starts the buffer in the
 * given mode and format, runs the caller's drawing, then ends it. QuadBuilder writes one quad's
 * four vertices through the pose's current matrix into such a buffer, so it belongs inside the
 * draw callback. draw writes position and texture coordinates, and drawColored writes position and
 * colour, so each must match the format the buffer was started with.
 */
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

	/** Textured quads (position and texture) drawn at once. */
	public static void drawTexturedQuads(Consumer<BufferBuilder> drawing) {
		draw(VertexFormat.Mode.QUADS, com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85817_, drawing);
	}

	public static QuadBuilder rect(BufferBuilder buffer, PoseStack poseStack) {
		return new QuadBuilder(buffer, poseStack);
	}

	public static class QuadBuilder {
		private final BufferBuilder buffer;
		private final PoseStack poseStack;
		/**
		 * All start at 0, so a quad without dim or tex set has no area or samples one texel.
		 */
		private float x, y, width, height, u, v, uWidth, vHeight;
		/**
		 * Opaque white until color is called.
		 */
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

		/** The texture region: its corner and size. */
		public QuadBuilder tex(float u, float v, float uWidth, float vHeight) {
			this.u = u;
			this.v = v;
			this.uWidth = uWidth;
			this.vHeight = vHeight;
			return this;
		}

		/** The four corners with their texture coordinates. */
		public void draw() {
			// Corners go bottom-left, bottom-right, top-right, top-left, with v growing along y:
			// at (10, 20) with dim(16, 16) and tex(0, 0, 0.5, 0.5), the corner (10, 36) gets
			// texture (0, 0.5).
			float[][] corners = {{this.x, this.y + this.height, this.u, this.v + this.vHeight}, {this.x + this.width, this.y + this.height, this.u + this.uWidth, this.v + this.vHeight},
					{this.x + this.width, this.y, this.u + this.uWidth, this.v}, {this.x, this.y, this.u, this.v}};
			for (float[] c : corners) {
				// The vertex z is always 0; any depth comes from the pose matrix.
				this.buffer.m_85982_(this.poseStack.m_85850_().m_85861_(), c[0], c[1], 0).m_7421_(c[2], c[3]).m_5752_();
			}
		}

		/** ARGB. */
		public QuadBuilder color(int color) {
			this.color = color;
			return this;
		}

		/** The four corners, counter-clockwise from the bottom left, in the colour set. */
		public void drawColored() {
			// The unsigned shift keeps alpha in 0 to 255: 0x80FF0000 gives a 128, r 255, g 0, b 0.
			int a = this.color >>> 24, r = this.color >> 16 & 0xFF, g = this.color >> 8 & 0xFF, b = this.color & 0xFF;
			float[][] corners = {{this.x, this.y + this.height}, {this.x + this.width, this.y + this.height}, {this.x + this.width, this.y}, {this.x, this.y}};
			for (float[] corner : corners) {
				this.buffer.m_85982_(this.poseStack.m_85850_().m_85861_(), corner[0], corner[1], 0).m_6122_(r, g, b, a).m_5752_();
			}
		}
	}
}
