/*
 * An orb particle whose scale, lifetime and sprite are set by its Factory, which defaults to scale
 * 1.0 and 14 ticks. It shrinks as it ages, raises block light toward 240, and moves its bounding
 * box directly instead of through the inherited move.
 */
package selnenor.vault.client.particles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.RisingParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class LightningOrbParticle extends RisingParticle {
   public LightningOrbParticle(ClientLevel world, double x, double y, double z, double motionX, double motionY, double motionZ) {
      super(world, x, y, z, motionX, motionY, motionZ);
   }

   public ParticleRenderType m_7556_() {
      return ParticleRenderType.f_107431_;
   }

   public void m_6257_(double x, double y, double z) {
      this.m_107259_(this.m_107277_().m_82386_(x, y, z));
      this.m_107275_();
   }

   public float m_5902_(float scaleFactor) {
      float progress = ((float)this.f_107224_ + scaleFactor) / (float)this.f_107225_;
      // Size runs from 0.4 × f_107663_ at birth down to 0.2 × f_107663_ when age reaches lifetime;
      // at half life the factor is 0.35.
      return 0.4F * this.f_107663_ * (1.0F - progress * progress * 0.5F);
   }

   public int m_6355_(float partialTick) {
      float progress = ((float)this.f_107224_ + partialTick) / (float)this.f_107225_;
      progress = Mth.m_14036_(progress, 0.0F, 1.0F);
      int light = super.m_6355_(partialTick);
      int block = light & 255;
      int sky = light >> 16 & 255;
      // Sky light in bits 16 to 23 passes through, while block light gains up to 240, for example
      // 120 at half life, and is capped at 240.
      block += (int)(progress * 15.0F * 16.0F);
      if (block > 240) {
         block = 240;
      }

      return block | sky << 16;
   }

   @OnlyIn(Dist.CLIENT)
   public static class Factory implements ParticleProvider<SimpleParticleType> {
      private final SpriteSet spriteSet;
      private final float scale;
      private final int lifetime;

      /**
       * The one-argument form uses a scale of 1.0 and a lifetime of 14 ticks.
       */
      public Factory(SpriteSet spriteSet) {
         this(spriteSet, 1.0F, 14);
      }

      public Factory(SpriteSet spriteSet, float scale, int lifetime) {
         this.spriteSet = spriteSet;
         this.scale = scale;
         this.lifetime = lifetime;
      }

      /**
       * Every particle built here gets the factory's scale through m_6569_ and its lifetime
       * through m_107257_, and the sprite is attached last.
       */
      public Particle m_6966_(SimpleParticleType type, ClientLevel world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
         LightningOrbParticle particle = new LightningOrbParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
         particle.m_6569_(this.scale);
         particle.m_107257_(this.lifetime);
         particle.m_108335_(this.spriteSet);
         return particle;
      }
   }
}
