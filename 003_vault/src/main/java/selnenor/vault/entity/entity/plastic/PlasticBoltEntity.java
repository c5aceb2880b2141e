package selnenor.vault.entity.entity.plastic;

import selnenor.vault.init.ModEntities;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The plastic horde's shot: flies straight at the velocity it is given (no gravity), hurts what it
 * hits for its shooter's attack damage and breaks on anything it hits, or after 100 ticks.
 */
public class PlasticBoltEntity extends ThrowableProjectile {
   private static final int LIFETIME = 100;

   public PlasticBoltEntity(EntityType<? extends PlasticBoltEntity> type, Level level) {
      super(type, level);
      this.m_20242_(true);
   }

   public PlasticBoltEntity(Level level, LivingEntity shooter, double vx, double vy, double vz) {
      this(ModEntities.PLASTIC_BOLT, level);
      this.m_5602_(shooter);
      this.m_20334_(vx, vy, vz);
   }

   protected void m_8097_() {
   }

   public void m_8119_() {
      super.m_8119_();
      if (!this.f_19853_.f_46443_ && this.f_19797_ > LIFETIME) this.m_146870_();
   }

   protected void m_5790_(EntityHitResult result) {
      if (this.m_37282_() instanceof LivingEntity shooter) {
         result.m_82443_().m_6469_(DamageSource.m_19346_(this, shooter), (float)shooter.m_21133_(Attributes.f_22281_));
      }
   }

   protected void m_6532_(HitResult result) {
      super.m_6532_(result);
      if (!this.f_19853_.f_46443_) this.m_146870_();
   }
}
