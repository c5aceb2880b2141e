/*
 * A glowing particle that moves without the inherited move logic, shrinks as it ages and brightens
 * toward full block light. Its Factory sets a fixed lifetime, 14 ticks in rail mode and 5
 * otherwise, and attaches a sprite from the given set.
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
public class ArcaneParticle extends RisingParticle {
   public ArcaneParticle(ClientLevel world, double x, double y, double z, double motionX, double motionY, double motionZ) {
      super(world, x, y, z, motionX, motionY, motionZ);
   }

   public ParticleRenderType m_7556_() {
      return ParticleRenderType.f_107431_;
   }

   /**
    * Offsets the bounding box directly and calls m_107275_ instead of using the inherited move.
    */
   public void m_6257_(double x, double y, double z) {
      this.m_107259_(this.m_107277_().m_82386_(x, y, z));
      this.m_107275_();
   }

   /**
    * Progress is age divided by lifetime, so the size falls from 0.4 × f_107663_ at birth to 0.2 ×
    * f_107663_ at the end; at half life the factor is 0.4 × 0.875 = 0.35.
    */
   public float m_5902_(float scaleFactor) {
      float progress = ((float)this.f_107224_ + scaleFactor) / (float)this.f_107225_;
      return 0.4F * this.f_107663_ * (1.0F - progress * progress * 0.5F);
   }

   public int m_6355_(float partialTick) {
      float progress = ((float)this.f_107224_ + partialTick) / (float)this.f_107225_;
      progress = Mth.m_14036_(progress, 0.0F, 1.0F);
      int light = super.m_6355_(partialTick);
      // Block light sits in the low byte and sky light in bits 16 to 23; only the block part is
      // raised.
      int block = light & 255;
      int sky = light >> 16 & 255;
      // Adds up to 240 as progress reaches 1, for example 120 at half life, and the cap keeps the
      // total at 240 or less.
      block += (int)(progress * 15.0F * 16.0F);
      if (block > 240) {
         block = 240;
      }

      return block | sky << 16;
   }

   @OnlyIn(Dist.CLIENT)
   public static class Factory implements ParticleProvider<SimpleParticleType> {
      private final SpriteSet spriteSet;
      private boolean isRail;

      public Factory(SpriteSet spriteSet, boolean isRail) {
         this.spriteSet = spriteSet;
         this.isRail = isRail;
      }

      public Particle m_6966_(SimpleParticleType type, ClientLevel world, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
         ArcaneParticle particle = new ArcaneParticle(world, x, y, z, xSpeed, ySpeed, zSpeed);
         particle.m_107257_(this.isRail ? 14 : 5);
         particle.m_108335_(this.spriteSet);
         return particle;
      }
   }
}
