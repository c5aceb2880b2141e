/*
 * A thrown projectile aimed from a spawn point toward a target. It flies under gravity and drag,
 * and when it touches a solid block it damages the players around it; a player it touches
 * mid-flight takes a direct hit instead. The constructor sets a speed of 1.2 and the facing. Each
 * m_8119_ call moves it, then either spawns trail particles or runs the landing test and player
 * checks. The landed state lives in a field and a synced entry, and either one stops all further
 * flight. Damage goes through getScaledDamage and is credited through getOwner, which resolves
 * only on a ServerLevel.
 */
package selnenor.vault.entity.boss.attack.vessel;

import selnenor.vault.entity.boss.TheVesselEntity;
import selnenor.vault.init.ModEntities;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class JavelinEntity extends Entity {

   /**
    * Counted up on every m_8119_ call, including after landing, and saved as TicksAlive so a
    * reloaded javelin keeps its remaining time.
    */
   private int ticksAlive;
   @Nullable
   private UUID ownerUUID;
   /**
    * Landed state is held twice: this field, set by onLand and restored from the tag, and the
    * LANDED synced entry. hasLanded combines them, so either one halts flight.
    */
   private boolean hasLanded;
   private static final EntityDataAccessor<Boolean> LANDED = SynchedEntityData.m_135353_(JavelinEntity.class, EntityDataSerializers.f_135035_);
   /**
    * Compared with >, so removal happens on the 161st update whether or not the javelin has
    * landed.
    */
   private static final int MAX_LIFETIME_TICKS = 160;
   /**
    * Applied each update as gravity first, then drag. A vertical speed of 0.119 becomes (0.119 -
    * 0.04) * 0.99 ≈ 0.078, and horizontal speed loses 1% per update.
    */
   private static final float GRAVITY = 0.04F;
   private static final float DRAG = 0.99F;
   private static final float BASE_DAMAGE = 12.0F;
   /**
    * Used both to inflate the box and as the distance cut-off in onLand, so the box only
    * pre-filters and the distance check decides.
    */
   private static final double IMPACT_RADIUS = 2.0;

   public JavelinEntity(EntityType<?> entityType, Level level) {
      super(entityType, level);
      this.f_19794_ = false;
   }

   public JavelinEntity(Level level, Vec3 spawnPos, Vec3 targetPos, @Nullable LivingEntity owner) {
      this(ModEntities.JAVELIN, level);
      this.m_146884_(spawnPos);
      if (owner != null) {
         this.ownerUUID = owner.m_142081_();
      }

      // Aim slightly above the target
      Vec3 direction = targetPos.m_82520_(0.0, 0.5, 0.0).m_82546_(spawnPos).m_82541_();
      // Example: spawn (0,0,0) and target (3,0,4) aim at (3,0.5,4), length √25.25 ≈ 5.025. That
      // gives direction ≈ (0.597,0.100,0.796) and initial velocity ≈ (0.716,0.119,0.955).
      float speed = 1.2F;
      this.m_20256_(direction.m_82490_((double)speed));

      // Set rotation to match travel direction
      double horizontalDist = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
      // Yaw and pitch come from m_14136_ on the direction components, scaled by 180/π into
      // degrees. Pitch pairs the vertical part with the horizontal length, so it reflects climb
      // against ground distance.
      this.m_146922_((float)(Mth.m_14136_(direction.f_82479_, direction.f_82481_) * 57.29577951308232));
      this.m_146926_((float)(Mth.m_14136_(direction.f_82480_, horizontalDist) * 57.29577951308232));
      this.f_19859_ = this.m_146908_();
      this.f_19860_ = this.m_146909_();
   }

   /**
    * LANDED must be defined here with false, because hasLanded reads it on every update.
    */
   protected void m_8097_() {
      this.f_19804_.m_135372_(LANDED, false);
   }

   /**
    * The synced entry is what carries the landed state to the side whose f_46443_ flag skips the
    * landing test.
    */
   public boolean hasLanded() {
      return this.hasLanded || this.f_19804_.m_135370_(LANDED);
   }

   @Override
   public void m_8119_() {
      super.m_8119_();

      this.ticksAlive++;

      // Despawn after max lifetime
      if (this.ticksAlive > MAX_LIFETIME_TICKS) {
         this.m_146870_();
         return;
      }

      // If already landed, just stay there
      if (this.hasLanded()) {
         // A landed javelin does nothing more until its lifetime runs out: no movement, no
         // rotation and no player checks.
         return;
      }

      // Apply gravity
      Vec3 velocity = this.m_20184_();
      velocity = velocity.m_82520_(0.0, (double)(-GRAVITY), 0.0);

      // Apply drag
      velocity = velocity.m_82490_((double)DRAG);

      // Apply movement
      this.m_20256_(velocity);

      // Position is set directly by adding velocity, with no collision-aware move. Blocks are
      // found only by the landing test below, so the javelin can already sit inside a block when
      // it stops.
      double newX = this.m_20185_() + velocity.f_82479_;
      double newY = this.m_20186_() + velocity.f_82480_;
      double newZ = this.m_20189_() + velocity.f_82481_;
      this.m_6034_(newX, newY, newZ);

      // Update rotation to match direction
      double horizontalSpeed = velocity.m_165924_();
      this.m_146922_((float)(Mth.m_14136_(velocity.f_82479_, velocity.f_82481_) * 57.29577951308232));
      this.m_146926_((float)(Mth.m_14136_(velocity.f_82480_, horizontalSpeed) * 57.29577951308232));

      // When the level's f_46443_ flag is set, only trail particles run. The landing and hit tests
      // run on the other side, where damage and effects need a ServerLevel.
      if (this.f_19853_.f_46443_) {
         this.spawnTrailParticles();
         return;
      }

      // Check if we hit the ground
      if (!this.f_19853_.m_8055_(this.m_142538_()).m_60795_() ||
          !this.f_19853_.m_8055_(this.m_142538_().m_7495_()).m_60795_() && this.m_20186_() % 1.0 < 0.3) {
         // Landing triggers when m_60795_ is false for the current block, or for the block below
         // while Y's fraction is under 0.3, e.g. Y = 64.2 over a solid block. Java's % keeps Y's
         // sign, so at negative Y that fraction never exceeds 0.
         this.onLand();
      }

      // Check for player collision
      this.checkPlayerCollision();
   }

   /**
    * Runs after the landing test in the same update, so on the landing update a player in the
    * 0.3-inflated box can take both the onLand damage and this hit. Only the first player the
    * iterator yields is hit.
    */
   private void checkPlayerCollision() {
      AABB hitBox = this.m_142469_().m_82400_(0.3);
      Iterator<?> iterator = this.f_19853_
         .m_6443_(Player.class, hitBox, p -> !p.m_5833_() && !p.m_7500_())
         .iterator();
      if (iterator.hasNext()) {
         Player player = (Player)iterator.next();
         this.onHitPlayer(player);
      }
   }

   private void onHitPlayer(Player player) {
      Entity owner = this.getOwner();
      DamageSource source = owner instanceof LivingEntity living
         ? DamageSource.m_19370_(living)
         : DamageSource.f_19319_;
      player.f_19802_ = 0;
      player.m_6469_(source, this.getScaledDamage());
      this.spawnImpactEffects();
      // Removal follows the hit, so a javelin strikes at most one player directly.
      this.m_146870_();
   }

   private void onLand() {
      // Both stores are set together so the local field and the synced entry agree.
      this.hasLanded = true;
      this.f_19804_.m_135381_(LANDED, true);
      if (this.f_19853_ instanceof ServerLevel serverLevel) {
         List<Player> nearbyPlayers = serverLevel.m_6443_(
            Player.class, this.m_142469_().m_82400_(IMPACT_RADIUS), p -> !p.m_5833_() && !p.m_7500_()
         );

         for (Player player : nearbyPlayers) {
            // The box extends 2 past each face, so players near its corners can be farther than 2.
            // This check keeps only those within IMPACT_RADIUS, and each takes the full scaled
            // damage with no falloff.
            double dist = player.m_20270_(this);
            if (!(dist > IMPACT_RADIUS)) {
               Entity owner = this.getOwner();
               DamageSource source = owner instanceof LivingEntity living
                  ? DamageSource.m_19370_(living)
                  : DamageSource.f_19319_;
               player.f_19802_ = 0;
               player.m_6469_(source, this.getScaledDamage());
            }
         }

         // The landed javelin is not removed here; it stays until MAX_LIFETIME_TICKS.
         this.spawnImpactEffects();
         return;
      }
   }

   private void spawnTrailParticles() {
      this.f_19853_.m_7106_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.01, 0.0);
      // Every other update adds a second particle, jittered up to ±0.075 on each axis.
      if (this.ticksAlive % 2 == 0) {
         this.f_19853_
            .m_7106_(
               ParticleTypes.f_123744_,
               this.m_20185_() + (this.f_19796_.nextDouble() - 0.5) * 0.15,
               this.m_20186_() + (this.f_19796_.nextDouble() - 0.5) * 0.15,
               this.m_20189_() + (this.f_19796_.nextDouble() - 0.5) * 0.15,
               0.0,
               0.0,
               0.0
            );
      }
   }

   private void spawnImpactEffects() {
      // Sound and burst particles are sent only from a ServerLevel; anywhere else this does
      // nothing.
      if (this.f_19853_ instanceof ServerLevel serverLevel) {
         serverLevel.m_6263_(
            null,
            this.m_20185_(),
            this.m_20186_(),
            this.m_20189_(),
            SoundEvents.f_12521_,
            SoundSource.HOSTILE,
            0.6F,
            1.5F
         );
         serverLevel.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(), 8, 0.3, 0.1, 0.3, 0.02);
         serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(), 5, 0.2, 0.1, 0.2, 0.01);
         return;
      }
   }

   private float getScaledDamage() {
      Entity owner = this.getOwner();
      // With TheVesselEntity as owner, BASE_DAMAGE 12 is passed through its getScaledDamage; any
      // other or missing owner gives a flat 12.
      return owner instanceof TheVesselEntity vessel ? vessel.getScaledDamage(BASE_DAMAGE) : BASE_DAMAGE;
   }

   @Nullable
   public Entity getOwner() {
      // A null result, on a non-server level or when the UUID is not found there, makes callers
      // fall back to DamageSource.f_19319_ and unscaled damage.
      if (this.ownerUUID != null && this.f_19853_ instanceof ServerLevel serverLevel) {
         return serverLevel.m_8791_(this.ownerUUID);
      }
      return null;
   }

   /**
    * LANDED is resynced from HasLanded so both stores agree after loading; Owner is optional and
    * stays null when absent.
    */
   protected void m_7378_(CompoundTag tag) {
      this.ticksAlive = tag.m_128451_("TicksAlive");
      this.hasLanded = tag.m_128471_("HasLanded");
      this.f_19804_.m_135381_(LANDED, this.hasLanded);
      if (tag.m_128403_("Owner")) {
         this.ownerUUID = tag.m_128342_("Owner");
      }
   }

   protected void m_7380_(CompoundTag tag) {
      tag.m_128405_("TicksAlive", this.ticksAlive);
      tag.m_128379_("HasLanded", this.hasLanded);
      if (this.ownerUUID != null) {
         tag.m_128362_("Owner", this.ownerUUID);
      }
   }

   public Packet<?> m_5654_() {
      return NetworkHooks.getEntitySpawningPacket(this);
   }
}
