/*
 * A short flame particle with a random lifetime of 10 to 15 ticks and a base size of 0.08 to 0.10.
 * Its sprite comes from the shared SpriteSet at construction and is chosen again on each tick
 * where m_107276_ returns true. Like the other rising particles here, it shrinks with age, raises
 * block light toward 240, and moves its bounding box directly instead of through the inherited
 * move.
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
public class GreedFlameParticle extends RisingParticle {
   private final SpriteSet spriteSet;

   protected GreedFlameParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet spriteSet) {
      super(level, x, y, z, xSpeed, ySpeed, zSpeed);
      this.spriteSet = spriteSet;
      // nextInt(6) returns 0 to 5, so the lifetime ranges from 10 to 15 ticks.
      this.f_107225_ = 10 + this.f_107223_.nextInt(6);
      // nextFloat() is below 1, so the base size falls between 0.08 and just under 0.10.
      this.f_107663_ = 0.08F + this.f_107223_.nextFloat() * 0.02F;
      this.m_108339_(spriteSet);
   }

   public void m_5989_() {
      super.m_5989_();
      if (this.m_107276_()) {
         this.m_108339_(this.spriteSet);
      }
   }

   public ParticleRenderType m_7556_() {
      return ParticleRenderType.f_107430_;
   }

   /**
    * Unlike the orb particles there is no 0.4 factor, so the size goes from f_107663_ down to half
    * of it; at half life it is f_107663_ × 0.875.
    */
   public float m_5902_(float scaleFactor) {
      float progress = ((float)this.f_107224_ + scaleFactor) / (float)this.f_107225_;
      return this.f_107663_ * (1.0F - progress * progress * 0.5F);
   }

   public int m_6355_(float partialTick) {
      float progress = ((float)this.f_107224_ + partialTick) / (float)this.f_107225_;
      progress = Mth.m_14036_(progress, 0.0F, 1.0F);
      int light = super.m_6355_(partialTick);
      int block = light & 255;
      int sky = light >> 16 & 255;
      // At half life this adds 120, so a base of 32 becomes 152; the cap keeps the result at 240
      // or less.
      block += (int)(progress * 15.0F * 16.0F);
      if (block > 240) {
         block = 240;
      }

      return block | sky << 16;
   }

   /**
    * Offsets the bounding box by the given motion and calls m_107275_ instead of using the
    * inherited move.
    */
   public void m_6257_(double x, double y, double z) {
      this.m_107259_(this.m_107277_().m_82386_(x, y, z));
      this.m_107275_();
   }

   @OnlyIn(Dist.CLIENT)
   public static class Factory implements ParticleProvider<SimpleParticleType> {
      private final SpriteSet spriteSet;

      public Factory(SpriteSet spriteSet) {
         this.spriteSet = spriteSet;
      }

      public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
         return new GreedFlameParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.spriteSet);
      }
   }
}
