/*
 * A thrown grenade projectile that detonates when its fuse runs out or after resting nearly still,
 * and that either bounces off or sticks to what it hits. Damage, radius, fuse length and
 * stickiness live in synced entity data, so the client can draw fuse-paced particles while the
 * server handles timing and detonation. The hit handlers use the velocity recorded at the start of
 * each update to reflect or stick. Detonation applies a custom area effect that skips players,
 * pets, armor stands, hanging and item entities, adds ability-power damage and cluster children
 * from the owner's etchings, then plays sounds and server particles.
 */
package selnenor.vault.entity.entity;

import selnenor.vault.event.ActiveFlags;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.init.ModEntities;
import selnenor.vault.util.calc.AbilityPowerHelper;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class VaultGrenade extends ThrowableItemProjectile {
   /**
    * Synced values, defaulted in m_8097_ and written by the owner constructor, setSticky and load;
    * DURATION is the fuse in the same units as f_19797_.
    */
   private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(VaultGrenade.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(VaultGrenade.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Integer> DURATION = SynchedEntityData.m_135353_(VaultGrenade.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Boolean> STICKY = SynchedEntityData.m_135353_(VaultGrenade.class, EntityDataSerializers.f_135035_);
   /**
    * Velocity saved before the superclass call in m_8119_, so bounce reflects the incoming
    * velocity rather than whatever the superclass left after the hit.
    */
   private Vec3 prevVelocity = Vec3.f_82478_;
   /**
    * roll and oRoll hold the current and previous spin values that getRoll blends between.
    */
   private float roll;
   private float oRoll;
   /**
    * When set, explode spawns no children, so a cascade is only one level deep.
    */
   private boolean clusterChild;
   private boolean stuckToImpact;
   /**
    * Counts consecutive slow server updates toward the resting detonation; it is not saved, so it
    * restarts after a load.
    */
   private int stuckTicks;

   public VaultGrenade(EntityType<? extends VaultGrenade> type, Level level) {
      super(type, level);
   }

   /**
    * Sets synced values only after the owner is registered; explode does nothing but m_146870_
    * unless that owner is a ServerPlayer.
    */
   public VaultGrenade(Level level, LivingEntity thrower, float damage, float radius, int duration) {
      super(ModEntities.GRENADE, thrower, level);
      this.m_5602_(thrower);
      this.f_19804_.m_135381_(DAMAGE, damage);
      this.f_19804_.m_135381_(RADIUS, radius);
      this.f_19804_.m_135381_(DURATION, duration);
   }

   public void setClusterChild(boolean value) {
      this.clusterChild = value;
   }

   public void setSticky(boolean value) {
      this.f_19804_.m_135381_(STICKY, value);
   }

   public boolean isSticky() {
      return this.f_19804_.m_135370_(STICKY);
   }

   public float getRoll(float partialTicks) {
      return Mth.m_14179_(partialTicks, this.oRoll, this.roll);
   }

   /**
    * Returns f_19797_ plus partialTicks divided by the fuse, clamped to 0..1; with duration 40,
    * f_19797_ 30 and partialTicks 0.5 it gives 30.5/40 = 0.7625, and a fuse of 0 or less always
    * gives 0.
    */
   public float getFuseProgress(float partialTicks) {
      int duration = this.f_19804_.m_135370_(DURATION);
      if (duration <= 0) {
         return 0.0F;
      } else {
         float age = (float)this.f_19797_ + partialTicks;
         return Mth.m_14036_(age / (float)duration, 0.0F, 1.0F);
      }
   }

   protected void m_8097_() {
      super.m_8097_();
      // All zero and false by default, so a grenade made through the type-only constructor has no
      // fuse detonation until values are set or loaded.
      this.f_19804_.m_135372_(DAMAGE, 0.0F);
      this.f_19804_.m_135372_(RADIUS, 0.0F);
      this.f_19804_.m_135372_(DURATION, 0);
      this.f_19804_.m_135372_(STICKY, false);
   }

   protected Item m_7881_() {
      return Items.f_41852_;
   }

   public void m_8119_() {
      // Both the previous roll and the incoming velocity are captured before the superclass call,
      // which may run the hit handlers that read prevVelocity.
      this.oRoll = this.roll;
      this.prevVelocity = this.m_20184_();
      super.m_8119_();
      Vec3 motion = this.m_20184_();
      if (motion.m_82556_() > 1.0E-7) {
         double horizontalSpeed = motion.m_165924_();
         // Points the grenade along its motion: yaw from the x and z components and pitch from y
         // against horizontal speed, converted with 180/π; roll grows by speed times 20.
         this.m_146922_((float)(Mth.m_14136_(motion.f_82479_, motion.f_82481_) * 180.0 / Math.PI));
         this.m_146926_((float)(Mth.m_14136_(motion.f_82480_, horizontalSpeed) * 180.0 / Math.PI));
         this.roll = (float)(this.roll + motion.m_82553_() * 20.0);
      }

      if (!this.f_19853_.f_46443_) {
         int fuseTicks = this.f_19804_.m_135370_(DURATION);
         // A fuse of 0 disables this path, leaving only the resting check for non-sticky grenades.
         if (fuseTicks > 0 && this.f_19797_ >= fuseTicks) {
            this.explode();
            return;
         }

         // A stuck grenade has its velocity re-zeroed every update and never advances stuckTicks,
         // so only the fuse can set it off.
         if (this.stuckToImpact) {
            this.m_20256_(Vec3.f_82478_);
            this.m_20242_(true);
         } else if (motion.m_82556_() < 0.0025) {
            // detonate once the grenade has been resting for over a second
            this.stuckTicks++;
            if (this.stuckTicks > 20) {
               this.explode();
               return;
            }
         } else {
            // Any faster update resets the count, so the slow updates must be consecutive.
            this.stuckTicks = 0;
         }
      } else {
         this.spawnArmedParticles(motion);
      }
   }

   private void spawnArmedParticles(Vec3 motion) {
      float fuseProgress = this.getFuseProgress(0.0F);
      double speed = motion.m_82553_();
      double x = this.m_20185_();
      double y = this.m_20186_() + this.m_20206_() * 0.5;
      double z = this.m_20189_();
      // The trail particle appears every update while moving faster than 0.035, otherwise only
      // when f_19797_ is a multiple of 3.
      if (speed > 0.035 || this.f_19797_ % 3 == 0) {
         double jitterX = (this.f_19796_.nextDouble() - 0.5) * 0.08;
         double jitterY = (this.f_19796_.nextDouble() - 0.5) * 0.08;
         double jitterZ = (this.f_19796_.nextDouble() - 0.5) * 0.08;
         this.f_19853_.m_7106_(ParticleTypes.f_123760_, x, y, z, jitterX, jitterY, jitterZ);
      }

      // Pulses speed up as the fuse burns: every 7 updates below 0.45 progress, every 4 above it
      // and every 2 above 0.75; at 0.7625 the rate is 2.
      int pulseRate = fuseProgress > 0.75F ? 2 : (fuseProgress > 0.45F ? 4 : 7);
      if (this.f_19797_ % pulseRate == 0) {
         // Four particles start on a 0.25 ring and move outward at 0.06 to 0.18 depending on
         // progress.
         double pulse = 0.06 + (double)fuseProgress * 0.12;

         for (int i = 0; i < 4; i++) {
            double angle = this.f_19796_.nextDouble() * Math.PI * 2.0;
            this.f_19853_
               .m_7106_(
                  ParticleTypes.f_123809_,
                  x + Math.cos(angle) * 0.25,
                  y + (this.f_19796_.nextDouble() - 0.5) * 0.25,
                  z + Math.sin(angle) * 0.25,
                  Math.cos(angle) * pulse,
                  0.01 + (double)fuseProgress * 0.02,
                  Math.sin(angle) * pulse
               );
         }
      }

      if (fuseProgress > 0.85F && this.f_19797_ % 2 == 0) {
         this.f_19853_.m_7106_(ParticleTypes.f_123762_, x, y, z, 0.0, 0.02, 0.0);
      }
   }

   protected void m_5790_(EntityHitResult result) {
      super.m_5790_(result);
      if (this.isSticky()) {
         this.stick(result.m_82450_());
      } else {
         // The bounce normal is the unit direction from the hit location back toward the grenade.
         this.bounce(result.m_82450_().m_82546_(this.m_20182_()).m_82541_().m_82490_(-1.0), result.m_82450_());
      }
   }

   protected void m_8060_(BlockHitResult result) {
      super.m_8060_(result);
      // The normal comes from the hit face's step components; sticky grenades are placed 0.04
      // along it, just off the surface.
      Vec3 normal = new Vec3((double)result.m_82434_().m_122429_(), (double)result.m_82434_().m_122430_(), (double)result.m_82434_().m_122431_());
      if (this.isSticky()) {
         this.stick(result.m_82450_().m_82549_(normal.m_82490_(0.04)));
      } else {
         this.bounce(normal, result.m_82450_());
      }
   }

   private void stick(Vec3 hitPos) {
      // Marks the grenade stuck, zeroes velocity and moves it to hitPos; the sound is played only
      // on the server.
      this.stuckToImpact = true;
      this.m_20242_(true);
      this.m_20256_(Vec3.f_82478_);
      this.m_6034_(hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_);
      this.f_19812_ = true;
      this.stuckTicks = 0;
      if (!this.f_19853_.f_46443_) {
         this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12392_, SoundSource.PLAYERS, 0.55F, 1.45F);
      }
   }

   private void bounce(Vec3 normal, Vec3 hitPos) {
      // Falls back to current velocity when nothing was recorded. The motion is reflected about
      // the normal, horizontal parts are scaled by 0.6, vertical by 0.2, and 0.12 is added upward:
      // motion (0.5, -1, 0) against normal (0, 1, 0) gives dot -1, reflection (0.5, 1, 0), then
      // (0.3, 0.32, 0).
      Vec3 motion = this.prevVelocity.m_82556_() == 0.0 ? this.m_20184_() : this.prevVelocity;
      double dot = motion.m_82526_(normal);
      Vec3 reflect = motion.m_82546_(normal.m_82490_(2.0 * dot));
      reflect = new Vec3(reflect.f_82479_ * 0.6, reflect.f_82480_ * 0.2, reflect.f_82481_ * 0.6);
      reflect = reflect.m_82520_(0.0, 0.12, 0.0);
      this.m_20256_(reflect);
   }

   private void explode() {
      Entity owner = this.m_37282_();
      if (owner instanceof ServerPlayer player) {
         float radius = this.f_19804_.m_135370_(RADIUS);
         float damage = this.f_19804_.m_135370_(DAMAGE);
         // The area effect runs before the children spawn, so children do not receive this
         // explosion's damage or knockback.
         this.createSafeExplosion(player, this.m_20185_(), this.m_20186_(), this.m_20189_(), radius);
         if (!this.clusterChild) {
            // Only the first CASCADING_CHAOS_CUBE etching counts; its value is the child count.
            // With damage 10 and a value of 3, three children spawn at 5 damage each, with the
            // same radius and a fuse of 40.
            EtchingHelper.getEtchings(player, EtchingGearAttributes.CASCADING_CHAOS_CUBE)
               .stream()
               .findFirst()
               .ifPresent(stack -> {
                  int count = stack.getValue();
                  float childDamage = damage * 0.5F;

                  for (int i = 0; i < count; i++) {
                     VaultGrenade cube = new VaultGrenade(this.f_19853_, player, childDamage, radius, 40);
                     cube.setClusterChild(true);
                     cube.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                     // Random launch direction with x and z in -0.5..0.5 and y in 0..0.5, passed
                     // with 0.5F and 0.0F.
                     cube.m_6686_(this.f_19796_.nextDouble() - 0.5, this.f_19796_.nextDouble() * 0.5, this.f_19796_.nextDouble() - 0.5, 0.5F, 0.0F);
                     this.f_19853_.m_7967_(cube);
                  }
               });
         }

         this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.15F, 0.75F);
         this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12377_, SoundSource.PLAYERS, 0.65F, 1.35F);
         if (this.f_19853_ instanceof ServerLevel server) {
            this.spawnExplosionVisuals(server, radius);
         }

         this.m_146870_();
      } else {
         this.m_146870_();
      }
   }

   private void spawnExplosionVisuals(ServerLevel server, float radius) {
      double x = this.m_20185_();
      double y = this.m_20186_() + this.m_20206_() * 0.5;
      double z = this.m_20189_();
      // The radius is clamped to 1.75..7 for visuals only. Radius 4 gives 28 + 24 = 52 ring
      // particles and cubeSize 1.8; radius 10 is clamped to 7, giving 70 particles and cubeSize
      // min(3.15, 2.8) = 2.8.
      double visualRadius = Math.max(1.75, (double)Math.min(radius, 7.0F));
      server.m_8767_(ParticleTypes.f_123812_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
      int ringParticles = 28 + (int)(visualRadius * 6.0);

      for (int i = 0; i < ringParticles; i++) {
         double angle = (double)i * Math.PI * 2.0 / (double)ringParticles;
         double dx = Math.cos(angle);
         double dz = Math.sin(angle);
         server.m_8767_(ParticleTypes.f_123760_, x + dx * 0.35, y + 0.08, z + dz * 0.35, 0, dx * 0.35, 0.02, dz * 0.35, 1.0);
      }

      double cubeSize = Math.min(visualRadius * 0.45, 2.8);

      // ix, iy and iz each take -1 and 1, giving eight corner particles, each sent with a count of
      // 0 and its corner direction in the offset slots.
      for (int ix = -1; ix <= 1; ix += 2) {
         for (int iy = -1; iy <= 1; iy += 2) {
            for (int iz = -1; iz <= 1; iz += 2) {
               server.m_8767_(
                  ParticleTypes.f_123809_,
                  x + (double)ix * 0.25,
                  y + (double)iy * 0.2,
                  z + (double)iz * 0.25,
                  0,
                  (double)ix * cubeSize * 0.08,
                  (double)iy * cubeSize * 0.06,
                  (double)iz * cubeSize * 0.08,
                  1.0
               );
            }
         }
      }
   }

   private void createSafeExplosion(ServerPlayer player, double x, double y, double z, float radius) {
      // Candidates come from this entity's box grown by the radius, then the distance check below
      // trims them to a sphere measured from this entity.
      List<Entity> entities = this.f_19853_.m_45976_(Entity.class, this.m_142469_().m_82400_((double)radius));
      DamageSource explosionSource = DamageSource.m_19373_(player);
      // The first CHAOS_CUBE_AP_DAMAGE etching gives the ability-power fraction; without one it is
      // 0 and the extra hit is skipped.
      float apPercent = EtchingHelper.getEtchings(player, EtchingGearAttributes.CHAOS_CUBE_AP_DAMAGE)
         .stream()
         .findFirst()
         .map(VaultGearAttributeInstance::getValue)
         .orElse(0.0F);

      for (Entity entity : entities) {
         if (entity != player
            && !(entity instanceof ArmorStand)
            && !(entity instanceof HangingEntity)
            && !(entity instanceof Player)
            && !(entity instanceof PetEntity)
            && !(entity instanceof ItemEntity)) {
            double distance = entity.m_20270_(this);
            if (!(distance > radius)) {
               Vec3 direction = entity.m_20182_().m_82492_(x, y, z).m_82541_();
               // Knockback falls off linearly and the vertical part is halved: radius 4 at
               // distance 1 gives 0.375 horizontally and 0.1875 vertically.
               double knockbackStrength = (1.0 - distance / radius) * 0.5;
               entity.m_20256_(
                  entity.m_20184_()
                     .m_82520_(direction.f_82479_ * knockbackStrength, direction.f_82480_ * knockbackStrength * 0.5, direction.f_82481_ * knockbackStrength)
               );
               // Knockback applies to every entity that passes the filter, but damage applies only
               // to living entities that player.m_6779_ accepts.
               if (entity instanceof LivingEntity living && player.m_6779_(living)) {
                  float explosionDamage = this.f_19804_.m_135370_(DAMAGE);
                  // damage is dealt under the AP and AoE flags so it does not re-trigger those effects
                  ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> living.m_6469_(explosionSource, explosionDamage)));
                  if (apPercent <= 0.0F) {
                     continue;
                  }

                  // A second hit scaled from the owner's ability power, wrapped in the same flags
                  // as the main damage.
                  float apDamage = AbilityPowerHelper.getAbilityPower(player) * apPercent;
                  ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> living.m_6469_(DamageSource.m_19344_(player), apDamage)));
               }
            }
         }
      }
   }

   public Packet<?> m_5654_() {
      // Uses Forge's spawn packet so the client can create this entity type.
      return NetworkHooks.getEntitySpawningPacket(this);
   }

   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128350_("damage", this.f_19804_.m_135370_(DAMAGE));
      tag.m_128350_("radius", this.f_19804_.m_135370_(RADIUS));
      tag.m_128405_("duration", this.f_19804_.m_135370_(DURATION));
      tag.m_128379_("sticky", this.isSticky());
      // stuckToImpact and clusterChild are saved, but prevVelocity, roll and stuckTicks are not.
      tag.m_128379_("stuckToImpact", this.stuckToImpact);
      tag.m_128379_("clusterChild", this.clusterChild);
   }

   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("damage"));
      this.f_19804_.m_135381_(RADIUS, tag.m_128457_("radius"));
      this.f_19804_.m_135381_(DURATION, tag.m_128451_("duration"));
      this.setSticky(tag.m_128471_("sticky"));
      this.stuckToImpact = tag.m_128471_("stuckToImpact");
      this.clusterChild = tag.m_128471_("clusterChild");
      // Re-applies the stuck state to m_20242_, matching what stick set before saving.
      this.m_20242_(this.stuckToImpact);
   }

   protected void m_20157_() {
   }

   public boolean m_6072_() {
      return false;
   }
}
