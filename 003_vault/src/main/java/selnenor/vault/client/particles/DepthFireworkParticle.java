/*
 * The factory passes the spawn call's three speed values straight to the particle as its colour.
 * The particle keeps the sprite set so it can pick its frame by age, both at creation and again
 * after each tick.
 */
package selnenor.vault.client.particles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A still spark in the colour given as its speed (red, green, blue), seen through blocks; its
 * sprite follows its age.
 */
@OnlyIn(Dist.CLIENT)
public class DepthFireworkParticle extends TextureSheetParticle {
	private final SpriteSet spriteSet;

	protected DepthFireworkParticle(ClientLevel level, double x, double y, double z, double red, double green, double blue, SpriteSet spriteSet) {
		super(level, x, y, z);
		this.spriteSet = spriteSet;
		// The speed arguments serve only as colour here, so they give the particle no motion.
		this.m_107253_((float) red, (float) green, (float) blue);
		// Sets the first frame before any tick has run.
		this.m_108339_(spriteSet);
	}

	@Override
	public void m_5989_() {
		super.m_5989_();
		// Re-picks the sprite after super's tick has advanced the age, so the frame keeps up with
		// the age.
		this.m_108339_(this.spriteSet);
	}

	@Override
	public ParticleRenderType m_7556_() {
		return ParticleRenderType.f_107431_;
	}

	public static class Factory implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet spriteSet;

		public Factory(SpriteSet spriteSet) {
			this.spriteSet = spriteSet;
		}

		@Override
		public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double red, double green, double blue) {
			return new DepthFireworkParticle(level, x, y, z, red, green, blue, this.spriteSet);
		}
	}
}
