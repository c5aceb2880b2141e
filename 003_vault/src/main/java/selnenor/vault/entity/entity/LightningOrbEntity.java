/*
 * Implements a player-cast lightning orb that flies straight at a fixed speed for a set number of
 * ticks. It strikes each eligible living entity it passes near, at most once per entity. The
 * casting constructor copies speed, damage range, chain range, radius and lifetime from the
 * ability into synced data and caches the shooter, who is later found again by stored UUID. Each
 * server tick advances the orb and sweeps the segment it just crossed. Every target close enough
 * gets a random damage share scaled by ability power and unlocked damage talents, a smite bolt and
 * stun-talent rolls. Collisions do nothing, and the orb is discarded when its lifetime ends or the
 * shooter is missing or dead.
 */
package selnenor.vault.entity.entity;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.common.EntityStunnedEvent;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.entity.IPlayerAttackIgnore;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModParticles;
import selnenor.vault.init.ModSounds;
import selnenor.vault.skill.ability.effect.LightningOrbsAbility;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.talent.type.LightningDamageTalent;
import selnenor.vault.skill.talent.type.LightningStunTalent;
import selnenor.vault.skill.tree.TalentTree;
import selnenor.vault.util.EffectInstances;
import selnenor.vault.util.calc.AbilityPowerHelper;
import selnenor.vault.world.data.PlayerTalentsData;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class LightningOrbEntity extends ThrowableItemProjectile {
   private static final EntityDataAccessor<Float> DAMAGE_MIN = SynchedEntityData.m_135353_(
      LightningOrbEntity.class, EntityDataSerializers.f_135029_
   );
   private static final EntityDataAccessor<Float> DAMAGE_MAX = SynchedEntityData.m_135353_(
      LightningOrbEntity.class, EntityDataSerializers.f_135029_
   );
   private static final EntityDataAccessor<Float> SPEED = SynchedEntityData.m_135353_(
      LightningOrbEntity.class, EntityDataSerializers.f_135029_
   );
   private static final EntityDataAccessor<Float> CHAIN_RANGE = SynchedEntityData.m_135353_(
      LightningOrbEntity.class, EntityDataSerializers.f_135029_
   );
   private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(
      LightningOrbEntity.class, EntityDataSerializers.f_135029_
   );
   private static final EntityDataAccessor<Integer> DURATION = SynchedEntityData.m_135353_(
      LightningOrbEntity.class, EntityDataSerializers.f_135028_
   );
   private static final EntityDataAccessor<Integer> AGE = SynchedEntityData.m_135353_(
      LightningOrbEntity.class, EntityDataSerializers.f_135028_
   );
   private static final EntityDataAccessor<Optional<UUID>> SHOOTER_UUID = SynchedEntityData.m_135353_(
      LightningOrbEntity.class, EntityDataSerializers.f_135041_
   );
   /**
    * Flight direction; ensureDirection replaces it with the current motion when it has no length.
    */
   private Vec3 direction = Vec3.f_82478_;
   /**
    * Cached shooter, refilled from SHOOTER_UUID when it is empty or has been removed.
    */
   private Player cachedShooter;
   /**
    * Ids of entities already damaged, so each target is struck at most once per orb.
    */
   private final Set<Integer> hitEntities = new HashSet<>();

   public LightningOrbEntity(EntityType<? extends LightningOrbEntity> type, Level world) {
      // Built from the type alone, the orb keeps the default synced values, such as zero duration,
      // and has no cached shooter.
      super(type, world);
      this.m_20242_(true);
   }

   public LightningOrbEntity(Level world, ServerPlayer shooter, LightningOrbsAbility ability) {
      super(ModEntities.LIGHTNING_ORB, shooter, world);
      Vec3 eye = shooter.m_146892_();
      Vec3 look = shooter.m_20154_().m_82541_();
      // Starts one block in front of the eyes along the normalized look vector.
      Vec3 spawn = eye.m_82549_(look.m_82490_(1.0));
      this.m_146884_(spawn);
      this.direction = look;
      // Initial motion is the look direction times the orb speed; the tick rebuilds the same
      // product every tick.
      this.m_20256_(this.direction.m_82490_(ability.getOrbSpeed()));
      this.m_20242_(true);
      this.f_19804_.m_135381_(DAMAGE_MIN, ability.getPercentAbilityPowerDealtMin());
      this.f_19804_.m_135381_(DAMAGE_MAX, ability.getPercentAbilityPowerDealtMax());
      this.f_19804_.m_135381_(SPEED, ability.getOrbSpeed());
      this.f_19804_.m_135381_(CHAIN_RANGE, ability.getChainRange());
      this.setRadius(ability.getHitRadius());
      this.f_19804_.m_135381_(DURATION, ability.getDurationTicks(shooter));
      this.f_19804_.m_135381_(AGE, 0);
      this.f_19804_.m_135381_(SHOOTER_UUID, Optional.of(shooter.m_142081_()));
      this.cachedShooter = shooter;
   }

   protected void m_8097_() {
      this.f_19804_.m_135372_(DAMAGE_MIN, 0.0F);
      this.f_19804_.m_135372_(DAMAGE_MAX, 0.0F);
      this.f_19804_.m_135372_(SPEED, 0.0F);
      this.f_19804_.m_135372_(CHAIN_RANGE, 0.0F);
      // A radius of 1 leaves the base entity size unchanged.
      this.f_19804_.m_135372_(RADIUS, 1.0F);
      this.f_19804_.m_135372_(DURATION, 0);
      this.f_19804_.m_135372_(AGE, 0);
      this.f_19804_.m_135372_(SHOOTER_UUID, Optional.empty());
   }

   public void setRadius(float radius) {
      this.f_19804_.m_135381_(RADIUS, radius);
      // Refreshes the size so that a new radius, which scales the dimensions, takes effect at
      // once.
      this.m_6210_();
   }

   public float getRadius() {
      return this.f_19804_.m_135370_(RADIUS);
   }

   public void multiplyDamage(float multiplier) {
      // Both bounds are scaled: a range of 0.1 to 0.2 times 1.5 becomes 0.15 to 0.3.
      this.f_19804_.m_135381_(DAMAGE_MIN, this.f_19804_.m_135370_(DAMAGE_MIN) * multiplier);
      this.f_19804_.m_135381_(DAMAGE_MAX, this.f_19804_.m_135370_(DAMAGE_MAX) * multiplier);
   }

   public EntityDimensions m_6972_(Pose pose) {
      // Scales width and height by the radius, so a radius of 2 doubles the box.
      return super.m_6972_(pose).m_20388_(this.getRadius());
   }

   private Player getShooter() {
      // Reuses the cached player while it has not been removed. Otherwise it looks up the stored
      // UUID in this level and caches the result, which is null when no UUID is stored or the
      // player is not found.
      if (this.cachedShooter != null && !this.cachedShooter.m_146910_()) {
         return this.cachedShooter;
      } else {
         this.cachedShooter = this.f_19804_
            .m_135370_(SHOOTER_UUID)
            .map(this.f_19853_::m_46003_)
            .orElse(null);
         return this.cachedShooter;
      }
   }

   /**
    * Collisions do nothing, so the orb passes through blocks and entities; all damage comes from
    * the sweep in damageTargets.
    */
   protected void m_6532_(HitResult result) {
   }

   private float getModifiedLightningDamage(Player shooter, float baseDamage) {
      // Sums the bonus fractions of all unlocked damage talents: a base of 0.5 with talents of 0.2
      // and 0.1 gives 0.5 × 1.3 = 0.65. A shooter that is not a server player keeps the base.
      float damage = 0.0F;
      if (shooter instanceof ServerPlayer serverPlayer) {
         TalentTree tree = PlayerTalentsData.get(serverPlayer.m_183503_()).getTalents(shooter);

         for (LightningDamageTalent talent : tree.getAll(LightningDamageTalent.class, Skill::isUnlocked)) {
            damage += talent.getIncreasedDamageDealtPercentage();
         }
      }

      return baseDamage * (1.0F + damage);
   }

   private void applyLightningDamage(LivingEntity target, float baseDamage, Player shooter) {
      // The hurt call runs only when none of the three attack flags is already set, so a hit made
      // during another such attack deals no damage; the smite bolt and stun rolls below still
      // happen.
      ActiveFlags.IS_AP_ATTACKING
         .runIfNotSet(() -> ActiveFlags.IS_LIGHTNING_ORB_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> {
               target.m_6469_(DamageSource.m_19344_(shooter), baseDamage);
            })));
      // A smite bolt is created at the target's position whenever the type yields an entity.
      Entity bolt = ModEntities.SMITE_ABILITY_BOLT.m_20615_(target.f_19853_);
      if (bolt != null) {
         bolt.m_20219_(target.m_20182_());
         target.f_19853_.m_7967_(bolt);
      }

      if (shooter instanceof ServerPlayer serverPlayer) {
         TalentTree tree = PlayerTalentsData.get(serverPlayer.m_183503_()).getTalents(shooter);

         for (LightningStunTalent talent : tree.getAll(LightningStunTalent.class, Skill::isUnlocked)) {
            // Each unlocked stun talent rolls on its own, so several may stun and fire the stun
            // event; a duration of 1.5 seconds becomes 30 ticks.
            if (shooter.f_19853_.f_46441_.nextFloat() < talent.getStunChance()) {
               target.m_7292_(EffectInstances.stunning((int)(talent.getStunDuration() * 20.0F), 0));
               CommonEvents.ENTITY_STUNNED.invoke(new EntityStunnedEvent.Data(shooter, target));
            }
         }
      }
   }

   public void m_8119_() {
      Player shooter = this.getShooter();
      // A shooter that is missing or not alive gets the orb discarded.
      if (shooter != null && shooter.m_6084_()) {
         int age = this.f_19804_.m_135370_(AGE) + 1;
         this.f_19804_.m_135381_(AGE, age);
         // Age is incremented before the check, so a duration of 100 lets the orb run 100 ticks
         // and removes it on the 101st.
         if (age > this.f_19804_.m_135370_(DURATION)) {
            this.m_146870_();
         } else {
            this.ensureDirection();
            // Motion is reset to full speed along the direction before each move, so the orb never
            // slows down.
            this.m_20256_(this.direction.m_82541_().m_82490_((float)this.f_19804_.m_135370_(SPEED)));
            // The position before moving is the start of this tick's sweep.
            Vec3 previous = this.m_20182_();
            super.m_8119_();
            // Damage is computed only on the server and only with a server-player shooter.
            if (!this.f_19853_.f_46443_ && shooter instanceof ServerPlayer serverPlayer) {
               this.damageTargets(serverPlayer, previous, this.m_20182_());
            }

            Vec3 center = this.m_20182_();
            // Particles sit half a block behind the orb, 0.25 higher, with a random offset of up
            // to 0.1 on each axis.
            Vec3 visualCenter = center.m_82546_(this.direction.m_82490_(0.5));

            for (int i = 0; i < 3; i++) {
               Vec3 offset = new Vec3(
                  this.f_19796_.nextDouble() * 0.2 - 0.1,
                  this.f_19796_.nextDouble() * 0.2 - 0.1,
                  this.f_19796_.nextDouble() * 0.2 - 0.1
               );
               this.f_19853_
                  .m_7106_(
                     ModParticles.LIGHTNING_ORB.get(),
                     visualCenter.f_82479_ + offset.f_82479_,
                     visualCenter.f_82480_ + 0.25 + offset.f_82480_,
                     visualCenter.f_82481_ + offset.f_82481_,
                     0.0,
                     0.0,
                     0.0
                  );
            }
         }
      } else {
         this.m_146870_();
      }
   }

   // Falls back to the current motion when no usable direction is set
   private void ensureDirection() {
      // A squared length of 1e-6 or less counts as no direction; if the motion is just as short,
      // the direction stays zero.
      if (!(this.direction.m_82556_() > 1.0E-6)) {
         Vec3 velocity = this.m_20184_();
         this.direction = velocity.m_82556_() > 1.0E-6 ? velocity.m_82541_() : Vec3.f_82478_;
      }
   }

   private void damageTargets(ServerPlayer shooter, Vec3 previous, Vec3 current) {
      float radius = this.getRadius();
      // Coarse search box over the whole path from previous to current, widened on every side by
      // the radius plus one block.
      AABB sweep = new AABB(previous, current).m_82400_(radius + 1.0);
      List<LivingEntity> candidates = this.f_19853_.m_6443_(LivingEntity.class, sweep, entity -> this.canHit(shooter, entity));

      for (LivingEntity target : candidates) {
         AABB targetBox = target.m_142469_();
         double distance = distanceToSegment(targetBox.m_82399_(), previous, current);
         // Precise test: the center of the target's box must lie within the radius plus half the
         // target's width of the path, so radius 1 and width 0.6 give 1.3 blocks.
         if (!(distance > radius + target.m_20205_() * 0.5)) {
            // The id is recorded before damaging, so canHit rejects this target on later ticks.
            this.hitEntities.add(target.m_142049_());
            float abilityPower = AbilityPowerHelper.getAbilityPower(shooter);
            // Picks a random share between the synced bounds using the shooter's random source.
            float basePercent = Mth.m_14068_(shooter.m_21187_(), this.f_19804_.m_135370_(DAMAGE_MIN), this.f_19804_.m_135370_(DAMAGE_MAX));
            float modifiedPercent = this.getModifiedLightningDamage(shooter, basePercent);
            // With ability power 20, a share of 0.5 and no talents, the final damage is 10.
            float finalDamage = abilityPower * modifiedPercent;
            this.applyLightningDamage(target, finalDamage, shooter);
            target.f_19853_.m_6269_(null, target, ModSounds.LIGHTING_BOLT, SoundSource.PLAYERS, 0.7F, 1.0F);
         }
      }
   }

   private boolean canHit(ServerPlayer shooter, LivingEntity entity) {
      // Excludes the shooter, pets and entities the shooter's attacks ignore, then dead or already
      // hit entities. Other server players qualify only inside a PvP vault, and every other
      // candidate must be a mob.
      if (entity != shooter && !(entity instanceof PetEntity) && !IPlayerAttackIgnore.isIgnoredByPlayerAttack(shooter, entity)) {
         if (!entity.m_6084_()) {
            return false;
         } else if (this.hitEntities.contains(entity.m_142049_())) {
            return false;
         } else if (entity instanceof ServerPlayer) {
            // Outside any vault the lookup is empty, so players are not hit.
            return VaultUtils.getVault(shooter.f_19853_).map(VaultUtils::isPvPVault).orElse(false);
         } else {
            return entity instanceof Mob;
         }
      } else {
         return false;
      }
   }

   // Shortest distance from a point to the line segment between start and end
   private static double distanceToSegment(Vec3 point, Vec3 start, Vec3 end) {
      Vec3 segment = end.m_82546_(start);
      double lengthSq = segment.m_82556_();
      // A segment this short, as when the orb did not move, is treated as its start point.
      if (lengthSq < 1.0E-6) {
         return point.m_82554_(start);
      } else {
         // t is the point's projection onto the segment as a fraction of its length, clamped to
         // the ends: for point (1,1,0) and segment (0,0,0) to (2,0,0), t is 0.5, the projection is
         // (1,0,0) and the distance is 1.
         double t = Mth.m_14008_(point.m_82546_(start).m_82526_(segment) / lengthSq, 0.0, 1.0);
         Vec3 projection = start.m_82549_(segment.m_82490_(t));
         return point.m_82554_(projection);
      }
   }

   protected Item m_7881_() {
      return Items.f_41852_;
   }

   public Packet<?> m_5654_() {
      // Uses Forge's spawn packet so clients can create this custom entity type.
      return NetworkHooks.getEntitySpawningPacket(this);
   }

   protected void m_20157_() {
   }

   public boolean m_6072_() {
      return false;
   }
}
