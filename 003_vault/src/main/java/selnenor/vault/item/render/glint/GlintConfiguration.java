package selnenor.vault.item.render.glint;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.ResourceLocation;

/**
 * A custom glint: a sprite whose frames (stacked top to bottom) run one after another, drawn with
 * a blend mode at an opacity.
 */
public class GlintConfiguration {
	private final ResourceLocation spriteTexture;
	private final BlendMode blendMode;
	private final float opacity;
	private final int frames;
	private final int ticksPerFrame;
	private final boolean overrideEnchantmentGlint;

	public GlintConfiguration(ResourceLocation spriteTexture, BlendMode blendMode, float opacity, int frames, int ticksPerFrame, boolean overrideEnchantmentGlint) {
		this.spriteTexture = spriteTexture;
		this.blendMode = blendMode;
		this.opacity = opacity;
		this.frames = Math.max(1, frames);
		this.ticksPerFrame = Math.max(1, ticksPerFrame);
		this.overrideEnchantmentGlint = overrideEnchantmentGlint;
	}

	/** The part of the sprite shown at that time: the whole width, one frame high. */
	public TextureCoords getTextureCoords(long gameTime) {
		int frame = (int) (gameTime / this.ticksPerFrame % this.frames);
		return new TextureCoords(0.0F, (float) frame / this.frames, 1.0F, (float) (frame + 1) / this.frames);
	}

	public ResourceLocation getSpriteTexture() {
		return this.spriteTexture;
	}

	public BlendMode getBlendMode() {
		return this.blendMode;
	}

	public float getOpacity() {
		return this.opacity;
	}

	public boolean shouldOverrideEnchantmentGlint() {
		return this.overrideEnchantmentGlint;
	}

	/** Fractions of the sprite's region. */
	public record TextureCoords(float u1, float v1, float u2, float v2) {
	}

	public enum BlendMode {
		NORMAL(GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA), ADDITIVE(GlStateManager.DestFactor.ONE);

		private final GlStateManager.DestFactor destFactor;

		BlendMode(GlStateManager.DestFactor destFactor) {
			this.destFactor = destFactor;
		}

		public void setup(float opacity) {
			RenderSystem.m_69478_();
			RenderSystem.m_69408_(GlStateManager.SourceFactor.SRC_ALPHA, this.destFactor);
			RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, opacity);
		}

		public void clear() {
			RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
			RenderSystem.m_69453_();
			RenderSystem.m_69461_();
		}
	}
}
