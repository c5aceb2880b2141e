package selnenor.vault.init;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.GameRenderer;

/**
 * The mod's shaders. A shader is set up with its uniforms and enabled for the draws that follow.
 */
public class ModShaders {
	private static final GrayscaleShader GRAYSCALE_POSITION_TEX = new GrayscaleShader();

	/** Textured quads drawn with their colour mixed toward gray: offline party members' heads. */
	public static GrayscaleShader getGrayscalePositionTexShader() {
		return GRAYSCALE_POSITION_TEX;
	}

	public static class GrayscaleShader {
		private float grayscale = 1.0F;
		private float brightness = 1.0F;

		/** How much colour is kept: 0 is fully gray, 1 the texture's own colour. */
		public GrayscaleShader withGrayscale(float grayscale) {
			this.grayscale = grayscale;
			return this;
		}

		public GrayscaleShader withBrightness(float brightness) {
			this.brightness = brightness;
			return this;
		}

		/** Makes this the shader of the next draws, its brightness as the shader colour. */
		public void enable() {
			RenderSystem.m_157427_(GameRenderer::m_172817_);
			RenderSystem.m_157429_(this.brightness, this.brightness, this.brightness, 1.0F);
		}
	}
}
