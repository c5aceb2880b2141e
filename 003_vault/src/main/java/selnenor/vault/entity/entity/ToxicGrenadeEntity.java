/*
 * A thrown projectile carries four synced settings: damage, radius, fuse length in ticks and
 * poison length in ticks. The throwing constructor sets them, and the save and load methods store
 * them under fixed keys. Each tick it records its velocity before moving, lets the parent move it,
 * then points yaw and pitch along its motion and adds to a roll angle for rendering. Entity and
 * block hits reflect that stored velocity off the surface instead of stopping it. On the server,
 * reaching the fuse calls explode, which spawns a cloud, poisons nearby non-player mobs and
 * removes the grenade.
 */
package selnenor.vault.entity.entity;

import selnenor.vault.event.ActiveFlags;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModParticles;
import selnenor.vault.util.damage.DamageOverTimeHelper;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class ToxicGrenadeEntity extends ThrowableItemProjectile {
   /**
    * Each accessor must get a default in m_8097_ before the throwing constructor can set it.
    */
   private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(ToxicGrenadeEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(ToxicGrenadeEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Integer> DURATION = SynchedEntityData.m_135353_(ToxicGrenadeEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Integer> POISON_TICKS = SynchedEntityData.m_135353_(ToxicGrenadeEntity.class, EntityDataSerializers.f_135028_);
   /**
    * Stays zero until the first tick captures a velocity; bounce falls back to current motion
    * while it is zero.
    */
   private Vec3 prevVelocity = Vec3.f_82478_;
   private float roll;
   private float oRoll;

   public ToxicGrenadeEntity(EntityType<? extends ToxicGrenadeEntity> type, Level level) {
      super(type, level);
   }

   /**
    * A durationTicks of 0 or less disables the fuse check in the tick method, so such a grenade
    * never explodes from it.
    */
   public ToxicGrenadeEntity(Level level, LivingEntity thrower, float damage, float radius, int durationTicks, int poisonTicks) {
      super((EntityType<? extends ThrowableItemProjectile>)ModEntities.TOXIC_GRENADE, thrower, level);
      this.m_5602_(thrower);
      this.f_19804_.m_135381_(DAMAGE, damage);
      this.f_19804_.m_135381_(RADIUS, radius);
      this.f_19804_.m_135381_(DURATION, durationTicks);
      this.f_19804_.m_135381_(POISON_TICKS, poisonTicks);
   }

   /**
    * Linear blend from last tick's roll to this tick's; with partialTicks 0.5, oRoll 10 and roll
    * 14 it returns 12.
    */
   public float getRoll(float partialTicks) {
      return Mth.m_14179_(partialTicks, this.oRoll, this.roll);
   }

   protected void m_8097_() {
      this.f_19804_.m_135372_(DAMAGE, 0.0F);
      this.f_19804_.m_135372_(RADIUS, 0.0F);
      this.f_19804_.m_135372_(DURATION, 0);
      this.f_19804_.m_135372_(POISON_TICKS, 0);
   }

   protected Item m_7881_() {
      return Items.f_41852_;
   }

   public void m_8119_() {
      // Copied before roll changes so getRoll always has the previous and current values to blend.
      this.oRoll = this.roll;
      // velocity before the tick's movement, used to reflect on impact
      this.prevVelocity = this.m_20184_();
      super.m_8119_();
      Vec3 motion = this.m_20184_();
      // Skips turning when squared speed is near zero, where the angles would be unstable.
      if (motion.m_82556_() > 1.0E-7) {
         double d0 = motion.m_165924_();
         this.m_146922_((float)(Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180.0 / Math.PI)));
         this.m_146926_((float)(Mth.m_14136_(motion.f_82480_, d0) * (180.0 / Math.PI)));
         // Roll grows by 20 per unit of speed, so a speed of 0.5 adds 10.
         this.roll = (float)(this.roll + motion.m_82553_() * 20.0);
      }

      // The fuse is judged only on the server, against the tick count since spawn; with duration
      // 60 it explodes on the tick where the count first reaches 60.
      if (!this.f_19853_.f_46443_) {
         int duration = this.f_19804_.m_135370_(DURATION);
         if (duration > 0 && this.f_19797_ >= duration) {
            this.explode();
         }
      } else if (this.f_19797_ % 4 == 0) {
         this.f_19853_.m_7106_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.0, 0.0);
      }
   }

   protected void m_5790_(EntityHitResult result) {
      super.m_5790_(result);
      // Normal runs from the hit point toward the grenade: hit location minus own position,
      // normalised, then negated.
      Vec3 normal = result.m_82450_().m_82546_(this.m_20182_()).m_82541_().m_82490_(-1.0);
      this.bounce(normal);
   }

   protected void m_8060_(BlockHitResult result) {
      super.m_8060_(result);
      // Uses the hit face's unit step as the normal, e.g. (0, 1, 0) for a top face.
      Vec3 normal = new Vec3(result.m_82434_().m_122429_(), result.m_82434_().m_122430_(), result.m_82434_().m_122431_());
      this.bounce(normal);
   }

   /**
    * Reflects as r = v − 2(v·n)n, damps it and adds lift. With v = (0.5, −1, 0) and n = (0, 1, 0):
    * dot is −1, r = (0.5, 1, 0), damped to (0.3, 0.2, 0), then (0.3, 0.32, 0).
    */
   private void bounce(Vec3 normal) {
      // Prefers the velocity taken before this tick's movement, so the bounce uses the speed at
      // which the grenade arrived.
      Vec3 motion = this.prevVelocity.m_82556_() == 0.0 ? this.m_20184_() : this.prevVelocity;
      double dot = motion.m_82526_(normal);
      Vec3 reflect = motion.m_82546_(normal.m_82490_(2.0 * dot));
      reflect = new Vec3(reflect.f_82479_ * 0.6, reflect.f_82480_ * 0.2, reflect.f_82481_ * 0.6);
      reflect = reflect.m_82520_(0.0, 0.12, 0.0);
      this.m_20256_(reflect);
   }

   private void explode() {
      Entity owner = this.m_37282_();
      // Only a server-player owner produces the cloud, damage, effects, sound and particles; any
      // other owner or none just removes the grenade.
      if (owner instanceof ServerPlayer player) {
         float radius = this.f_19804_.m_135370_(RADIUS);
         float damage = this.f_19804_.m_135370_(DAMAGE);
         int poisonTicks = this.f_19804_.m_135370_(POISON_TICKS);
         // The cloud is placed at the grenade, owned by the player and sized from the synced
         // radius; the rest of its settings are fixed here.
         AreaEffectCloud cloud = new AreaEffectCloud(this.f_19853_, this.m_20185_(), this.m_20186_(), this.m_20189_());
         cloud.m_19718_(player);
         cloud.m_19712_(radius);
         cloud.m_19732_(-0.5F);
         cloud.m_19740_(0);
         cloud.m_19734_(5);
         cloud.m_19722_(Potions.f_43598_);
         cloud.m_19738_(0.0F);
         cloud.m_19714_(6195767);
         cloud.m_19724_(ModParticles.NOVA_DOT.get());
         this.f_19853_.m_7967_(cloud);
         DamageSource source = DamageSource.m_19344_(player);
         List<LivingEntity> targets = this.f_19853_
            .m_6443_(LivingEntity.class, this.m_142469_().m_82400_((double)radius), e -> e != player && !(e instanceof Player));
         // Takes the first levitation etching's value in seconds, or 0 when the player has none.
         int levitationSeconds = EtchingHelper.getEtchings(player, EtchingGearAttributes.TOXIC_VIAL_LEVITATION)
            .stream()
            .findFirst()
            .<Integer>map(VaultGearAttributeInstance::getValue)
            .orElse(0);

         for (LivingEntity entity : targets) {
            // Clears existing damage-over-time on the target before the new one is applied.
            DamageOverTimeHelper.invalidateAll(entity);
            // Damage over time is applied only when none of the three attack flags is already set;
            // the effects below are added either way.
            ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_EFFECT_ATTACKING.runIfNotSet(() -> {
               DamageOverTimeHelper.applyDamageOverTime(entity, source, damage, poisonTicks, ActiveFlags.IS_POISON_NOVA_ATTACKING);
            })));
            entity.m_7292_(new MobEffectInstance(ModEffects.NOVA_DOT, poisonTicks, 0, false, true, false));
            if (levitationSeconds > 0) {
               // Seconds become ticks, so 3 seconds gives 60 ticks.
               entity.m_7292_(new MobEffectInstance(MobEffects.f_19620_, levitationSeconds * 20, 0, false, true, false));
            }
         }

         this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12436_, SoundSource.PLAYERS, 0.2F, 1.0F);
         if (this.f_19853_ instanceof ServerLevel server) {
            // Ten particles spread up to a quarter of the radius each way horizontally and up to 1
            // block up; radius 4 gives ±1.
            for (int i = 0; i < 10; i++) {
               double offsetX = (this.f_19796_.nextDouble() - 0.5) * radius * 0.5;
               double offsetY = this.f_19796_.nextDouble() * 1.0;
               double offsetZ = (this.f_19796_.nextDouble() - 0.5) * radius * 0.5;
               server.m_8767_(ParticleTypes.f_175833_, this.m_20185_() + offsetX, this.m_20186_() + offsetY, this.m_20189_() + offsetZ, 1, 0.0, 0.0, 0.0, 0.0);
            }
         }

         this.m_146870_();
      } else {
         this.m_146870_();
      }
   }

   public Packet<?> m_5654_() {
      // Builds the spawn packet through the network helper rather than the parent's default.
      return NetworkHooks.getEntitySpawningPacket(this);
   }

   /**
    * Empty body, so the parent's version of this hook never runs for the grenade.
    */
   protected void m_20157_() {
   }

   public boolean m_6072_() {
      return false;
   }

   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128350_("damage", this.f_19804_.m_135370_(DAMAGE));
      tag.m_128350_("radius", this.f_19804_.m_135370_(RADIUS));
      tag.m_128405_("duration", this.f_19804_.m_135370_(DURATION));
      tag.m_128405_("poisonTicks", this.f_19804_.m_135370_(POISON_TICKS));
   }

   public void m_7378_(CompoundTag tag) {
      // Reads the same four keys that m_7380_ writes; a missing key loads as zero.
      super.m_7378_(tag);
      this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("damage"));
      this.f_19804_.m_135381_(RADIUS, tag.m_128457_("radius"));
      this.f_19804_.m_135381_(DURATION, tag.m_128451_("duration"));
      this.f_19804_.m_135381_(POISON_TICKS, tag.m_128451_("poisonTicks"));
   }
}
