/*
 * Runs a boss that picks attack names based on the situation. It enters an enraged phase once,
 * after a 40-tick roar, when m_21223_() falls to half of m_21233_(). It drives three GeckoLib
 * animation controllers from two synched flags. Each m_8119_ call on the non-client side counts
 * down its timers and then runs, in this order, the enrage check, the roar transition and periodic
 * target switching. m_6469_ accumulates recentDamageTaken; getMeleeAttacks reads it, resets it
 * when it picks a retaliation, and also owns the anti-kite cooldown. Every chosen name must be a
 * key of MELEE_ATTACK_FACTORIES and a case in attackMoveAnimController, and all fight timers are
 * saved to and restored from the CompoundTag.
 */
package selnenor.vault.entity.boss;

import selnenor.vault.core.util.WeightedList;
import selnenor.vault.entity.boss.attack.BossMeleeAttackGoal;
import selnenor.vault.entity.boss.attack.IMeleeAttack;
import selnenor.vault.entity.boss.attack.gladiator.AirStrikeAttack;
import selnenor.vault.entity.boss.attack.gladiator.GladiatorStrikeAttack;
import selnenor.vault.entity.boss.attack.gladiator.SkullThrowAttack;
import selnenor.vault.entity.boss.attack.gladiator.SpinAttack;
import selnenor.vault.init.ModAttributes;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import lombok.Getter;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public class SkeletonGladiatorEntity extends VaultBossEntity {
   public static final String SPIN_ATTACK_NAME = "spin";
   public static final String STRIKE_ATTACK_NAME = "strike";
   public static final String AIR_STRIKE_ATTACK_NAME = "air_strike";
   public static final String SKULL_THROW_ATTACK_NAME = "skull_throw";
   /**
    * These keys repeat the *_ATTACK_NAME constants as literals, and the same literals appear again
    * in getMeleeAttacks, getRageAttacks and attackMoveAnimController, so renaming an attack means
    * changing every copy.
    */
   public static final Map<String, BiFunction<VaultBossBaseEntity, Double, IMeleeAttack>> MELEE_ATTACK_FACTORIES = Map.of(
         "spin",
         SpinAttack::new,
         "strike",
         GladiatorStrikeAttack::new,
         "air_strike",
         AirStrikeAttack::new,
         "skull_throw",
         SkullThrowAttack::new
   );
   private static final AnimationBuilder WALK_ANIM = new AnimationBuilder().addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);
   private static final AnimationBuilder DEATH_ANIM = new AnimationBuilder().addAnimation("death", ILoopType.EDefaultLoopTypes.HOLD_ON_LAST_FRAME);
   private static final AnimationBuilder SPAWN_ANIM = new AnimationBuilder().addAnimation("spawn", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
   private static final AnimationBuilder SPIN_ANIM = new AnimationBuilder().addAnimation("spin", ILoopType.EDefaultLoopTypes.LOOP);
   private static final AnimationBuilder STRIKE_ANIM = new AnimationBuilder().addAnimation("strike", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
   private static final AnimationBuilder AIR_STRIKE_ANIM = new AnimationBuilder().addAnimation("air_strike", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
   private static final AnimationBuilder SKULL_THROW_ANIM = new AnimationBuilder().addAnimation("skull_throw", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
   /**
    * Both flags live in f_19804_ so the animation controllers can read them; m_8119_,
    * tickEnrageTransition and m_7378_ are the only writers after the defaults set in m_8097_.
    */
   private static final EntityDataAccessor<Boolean> IS_SPAWNING = SynchedEntityData.m_135353_(SkeletonGladiatorEntity.class, EntityDataSerializers.f_135035_);
   private static final EntityDataAccessor<Boolean> IS_ENRAGED = SynchedEntityData.m_135353_(SkeletonGladiatorEntity.class, EntityDataSerializers.f_135035_);
   /**
    * The 20.0 range here matches the 20.0 box inflation in tickTargetSwitching, and the 8.0 range
    * below matches the box in countNearbyPlayers, so each query's box and range cover the same
    * distance.
    */
   private static final TargetingConditions TARGET_SWITCH_CONDITIONS = TargetingConditions.m_148352_().m_26883_(20.0);
   private static final TargetingConditions NEARBY_PLAYER_CONDITIONS = TargetingConditions.m_148352_().m_26883_(8.0);
   private static final int ENRAGE_ROAR_TICKS = 40;
   private static final float ENRAGE_HEALTH_THRESHOLD = 0.5F;
   private static final float ENRAGED_SPEED_MULTIPLIER = 0.7F;
   /**
    * Compared against m_20280_, which returns a squared distance, so no square root is needed.
    */
   private static final double ANTI_KITE_DISTANCE_SQ = 225.0;
   private static final int ANTI_KITE_COOLDOWN_TICKS = 200;
   private static final int ENRAGED_ANTI_KITE_COOLDOWN_TICKS = 150;
   /**
    * The window restarts on every accepted hit, so recentDamageTaken clears only after 60 m_8119_
    * calls with no hit between them.
    */
   private static final int DAMAGE_WINDOW_TICKS = 60;
   /**
    * This is a share of m_21233_(); for example, at 500 a retaliation needs 75 damage within one
    * window.
    */
   private static final float RETALIATION_THRESHOLD = 0.15F;
   private static final int RETALIATION_COOLDOWN_TICKS = 300;
   private static final int ENRAGED_RETALIATION_COOLDOWN_TICKS = 200;
   private final AnimationFactory factory = GeckoLibUtil.createFactory(this);
   private BossMeleeAttackGoal meleeAttackGoal;
   /**
    * Starts at 40 to match the default IS_SPAWNING value of true; while it is above zero, m_6469_
    * rejects most damage.
    */
   private int spawnAnimationTicks = 40;
   @Getter
   private boolean enraged = false;
   /**
    * A value above zero means the roar is under way; enraged is set only on the call that brings
    * it to zero.
    */
   private int enrageTransitionTicks = 0;
   /**
    * Advances only while no attack move is active and is reset to zero whenever it reaches the
    * switch interval.
    */
   private int targetSwitchTimer = 0;
   private float recentDamageTaken = 0.0F;
   private int damageWindowTicks = 0;
   private int retaliationCooldown = 0;
   private int antiKiteCooldown = 0;

   public SkeletonGladiatorEntity(EntityType<? extends Monster> type, Level worldIn) {
      super(type, worldIn);
   }

   public static AttributeSupplier.Builder createAttributes() {
      return Monster.m_33035_()
         .m_22268_(Attributes.f_22276_, 500.0)
         .m_22268_(Attributes.f_22277_, 40.0)
         .m_22268_(Attributes.f_22279_, 0.28)
         .m_22268_(Attributes.f_22281_, 15.0)
         .m_22268_(Attributes.f_22284_, 8.0)
         .m_22268_(Attributes.f_22285_, 4.0)
         .m_22268_(Attributes.f_22282_, 2.0)
         .m_22268_(ModAttributes.CRIT_CHANCE, 0.0)
         .m_22268_(ModAttributes.CRIT_MULTIPLIER, 0.0)
         .m_22268_(Attributes.f_22278_, 0.8);
   }

   @Override
   protected void m_8099_() {
      super.m_8099_();
      this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 12.0F));
      this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
      // Kept in a field, and not only registered, so m_6667_ can call m_8041_ on this same goal
      // instance.
      this.meleeAttackGoal = new BossMeleeAttackGoal(this);
      this.f_21345_.m_25352_(2, this.meleeAttackGoal);
      this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
      this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal(this, Player.class, true));
      this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal(this, AbstractVillager.class, false));
   }

   @Override
   protected void m_8097_() {
      super.m_8097_();
      // The spawn animation shows from the first frame because this default is true; it is cleared
      // by m_8119_ after 40 calls or by m_7378_ when the saved count is used up.
      this.f_19804_.m_135372_(IS_SPAWNING, true);
      this.f_19804_.m_135372_(IS_ENRAGED, false);
   }

   @Override
   public void m_8119_() {
      super.m_8119_();
      // The timers and the enrage and targeting logic run only when m_5776_() is false; the
      // ambient ring below does its own ServerLevel check.
      if (!this.f_19853_.m_5776_()) {
         if (this.spawnAnimationTicks > 0) {
            this.spawnAnimationTicks--;
            // The flag is written only on the exact step to zero, so it is set once and not on
            // every later call.
            if (this.spawnAnimationTicks == 0) {
               this.f_19804_.m_135381_(IS_SPAWNING, false);
            }
         }

         if (this.damageWindowTicks > 0) {
            this.damageWindowTicks--;
            if (this.damageWindowTicks == 0) {
               this.recentDamageTaken = 0.0F;
            }
         }

         if (this.retaliationCooldown > 0) {
            this.retaliationCooldown--;
         }

         if (this.antiKiteCooldown > 0) {
            this.antiKiteCooldown--;
         }

         // The check runs before the transition, so the call that starts the roar also decrements
         // it from 40 to 39; enraged therefore turns true on the 40th call, counting that first
         // one.
         this.tickEnrageCheck();
         this.tickEnrageTransition();
         this.tickTargetSwitching();
      }

      // On every 10th value of f_19797_ this spawns 6 particles 60 degrees apart. The base angle
      // moves 5 degrees per unit of f_19797_, so consecutive bursts rotate by 50 degrees. The
      // radius swings between 0.7 and 1.3 with sin(f_19797_ * 0.1).
      if (this.enraged && this.f_19853_ instanceof ServerLevel serverLevel && this.f_19797_ % 10 == 0) {
         for (int i = 0; i < 6; i++) {
            double angle = (this.f_19797_ * 5 + i * 60) * Math.PI / 180.0;
            double radius = 1.0 + Math.sin(this.f_19797_ * 0.1) * 0.3;
            serverLevel.m_8767_(
               ParticleTypes.f_123745_,
               this.m_20185_() + Math.cos(angle) * radius,
               this.m_20186_() + 0.5 + Math.random() * this.m_20206_(),
               this.m_20189_() + Math.sin(angle) * radius,
               1,
               0.0,
               0.02,
               0.0,
               0.005
            );
         }
      }
   }

   private void tickEnrageCheck() {
      // The guard stops the roar from restarting once it has begun or finished; enraged is never
      // cleared in this class except by loading a false Enraged tag.
      if (!this.enraged && this.enrageTransitionTicks <= 0) {
         // Example: with m_21233_() at 500, the roar starts on the first check that finds
         // m_21223_() at 250 or less.
         if (this.m_21223_() <= this.m_21233_() * ENRAGE_HEALTH_THRESHOLD) {
            // ENRAGE_ROAR_TICKS must match the 40.0F divisor in tickEnrageTransition so progress runs from 0
            // to 1.
            this.enrageTransitionTicks = ENRAGE_ROAR_TICKS;
            if (this.f_19853_ instanceof ServerLevel sl) {
               sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12563_, SoundSource.HOSTILE, 2.0F, 0.8F);
            }
         }
      }
   }

   private void tickEnrageTransition() {
      if (this.enrageTransitionTicks > 0) {
         this.enrageTransitionTicks--;
         if (this.f_19853_ instanceof ServerLevel sl) {
            // Traced values: after the first decrement the count is 39, progress is 0.025, 8
            // particles spawn and the radius reaches about 1.075. At count 0, progress is 1.0, 32
            // particles spawn and the radius spans 1 to 4.
            float progress = 1.0F - this.enrageTransitionTicks / 40.0F;
            int particleCount = (int)(8.0F + progress * 24.0F);

            for (int i = 0; i < particleCount; i++) {
               double angle = Math.random() * Math.PI * 2.0;
               double radius = 1.0 + Math.random() * 3.0 * progress;
               sl.m_8767_(
                  ParticleTypes.f_123745_,
                  this.m_20185_() + Math.cos(angle) * radius,
                  this.m_20186_() + Math.random() * this.m_20206_() * 1.5,
                  this.m_20189_() + Math.sin(angle) * radius,
                  1,
                  0.0,
                  0.1,
                  0.0,
                  0.05
               );
            }

            // Since the count is tested after decrementing, this extra burst fires at 30, 20, 10
            // and 0, four times per roar.
            if (this.enrageTransitionTicks % 10 == 0) {
               sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_(), 3, 0.5, 0.5, 0.5, 0.0);
            }
         }

         if (this.enrageTransitionTicks == 0) {
            // Finishing the roar sets the flag and passes 0.35 and 20.0 to m_22100_ for f_22279_
            // and f_22281_, which createAttributes starts at 0.28 and 15.0; m_7378_ repeats the
            // same two values.
            this.enraged = true;
            this.f_19804_.m_135381_(IS_ENRAGED, true);
            this.m_21051_(Attributes.f_22279_).m_22100_(0.35);
            this.m_21051_(Attributes.f_22281_).m_22100_(20.0);
         }
      }
   }

   private void tickTargetSwitching() {
      // Switching pauses during an attack move; the timer keeps its value and resumes counting
      // afterwards.
      if (!this.getActiveAttackMove().isPresent()) {
         int switchInterval = this.enraged ? 100 : 200;
         this.targetSwitchTimer++;
         if (this.targetSwitchTimer >= switchInterval) {
            this.targetSwitchTimer = 0;
            if (this.f_19853_ instanceof ServerLevel serverLevel) {
               List<Player> players = serverLevel.m_45971_(
                  Player.class, TARGET_SWITCH_CONDITIONS, this, this.m_142469_().m_82400_(20.0)
               );
               // With fewer than two players in range nothing changes, and the timer has already
               // been reset, so the next try comes a full interval later.
               if (players.size() >= 2) {
                  LivingEntity currentTarget = this.m_5448_();
                  Player bestTarget = null;
                  // Double.MIN_VALUE is the smallest positive double, and every score here is
                  // positive, so the first eligible player always replaces it.
                  double bestScore = Double.MIN_VALUE;

                  for (Player player : players) {
                     // Players for which m_5833_() or m_7500_() is true, or m_6084_() is false,
                     // are never scored.
                     if (!player.m_5833_() && !player.m_7500_() && player.m_6084_()) {
                        double distance = this.m_20270_(player);
                        boolean isCurrent = currentTarget != null && player.m_142081_().equals(currentTarget.m_142081_());
                        // Closer players score higher, and the current target's score is a third
                        // of a rival's at equal distance. Example: current target at 4 scores
                        // 0.125 and a rival at 10 scores 0.15, so the rival wins; a rival at 13
                        // scores about 0.115 and loses.
                        double score = 1.0 / Math.max(1.0, distance) * (isCurrent ? 0.5 : 1.5);
                        if (score > bestScore) {
                           bestScore = score;
                           bestTarget = player;
                        }
                     }
                  }

                  // Targets are compared by m_142081_(), so m_6710_ is called only when the winner
                  // is a different player.
                  if (bestTarget != null && (currentTarget == null || !bestTarget.m_142081_().equals(currentTarget.m_142081_()))) {
                     this.m_6710_(bestTarget);
                  }
               }
            }
         }
      }
   }

   @Override
   public float getAttackSpeedMultiplier() {
      // The base class reads this value; it is 0.7 only after the roar completes, not during it.
      return this.enraged ? ENRAGED_SPEED_MULTIPLIER : 1.0F;
   }

   /**
    * The three overrides below do nothing or refuse: the first two discard their input, and
    * m_7998_ always answers false.
    */
   public void m_7334_(Entity entityIn) {
   }

   @Override
   public void m_5997_(double x, double y, double z) {
   }

   @Override
   public boolean m_7998_(Entity entityIn, boolean force) {
      return false;
   }

   protected SoundEvent m_7515_() {
      return SoundEvents.f_12423_;
   }

   protected SoundEvent m_7975_(DamageSource damageSourceIn) {
      return SoundEvents.f_12381_;
   }

   protected SoundEvent m_5592_() {
      return SoundEvents.f_12424_;
   }

   @Override
   public void playAttackSound() {
      // Reuses the SoundEvent returned by m_7975_, played at m_142538_() with volume 1.0 and pitch
      // 0.6.
      this.f_19853_.m_5594_(null, this.m_142538_(), SoundEvents.f_12381_, SoundSource.HOSTILE, 1.0F, 0.6F);
   }

   @Override
   public boolean m_6469_(DamageSource source, float amount) {
      // Two immunity phases are checked in order: during the spawn count only sources with
      // m_19390_() true pass, and during the roar only sources with m_19378_() true pass. Rejected
      // hits return false and never reach recentDamageTaken.
      if (this.spawnAnimationTicks > 0 && !source.m_19390_()) {
         return false;
      } else if (this.enrageTransitionTicks > 0 && !source.m_19378_()) {
         return false;
      } else {
         boolean wasHurt = super.m_6469_(source, amount);
         if (wasHurt && !this.f_19853_.m_5776_()) {
            // Records the amount passed in, and does so only when super reports the hit landed;
            // each landed hit also restarts the 60-call window.
            this.recentDamageTaken += amount;
            this.damageWindowTicks = DAMAGE_WINDOW_TICKS;
         }

         return wasHurt;
      }
   }

   @Override
   public void m_6667_(DamageSource cause) {
      // The same pair of calls, m_6842_(false) and m_20242_(false), comes before super in both
      // m_6667_ and m_142687_.
      this.m_6842_(false);
      this.m_20242_(false);
      super.m_6667_(cause);
      if (this.f_19853_ instanceof ServerLevel serverLevel) {
         serverLevel.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12556_, SoundSource.HOSTILE, 1.5F, 1.2F);
      }

      // m_8099_ assigns this field, so the null check covers a death before m_8099_ has run.
      if (this.meleeAttackGoal != null) {
         this.meleeAttackGoal.m_8041_();
      }
   }

   @Override
   public void m_142687_(Entity.RemovalReason pReason) {
      this.m_6842_(false);
      this.m_20242_(false);
      super.m_142687_(pReason);
   }

   @Override
   public Map<String, BiFunction<VaultBossBaseEntity, Double, IMeleeAttack>> getMeleeAttackFactories() {
      return MELEE_ATTACK_FACTORIES;
   }

   @Override
   public WeightedList<VaultBossBaseEntity.AttackData> getMeleeAttacks() {
      LivingEntity target = this.m_5448_();
      if (target == null) {
         // Without a target, an empty list is returned and no cooldown or damage state is touched.
         return (WeightedList)WeightedList.empty();
      } else {
         // Retaliation comes first: for example, with m_21233_() at 500, 75 damage inside one
         // window and an expired cooldown qualify. Choosing it clears the damage sum and window
         // and starts a 300-call cooldown, or 200 when enraged.
         boolean retaliationReady = this.retaliationCooldown <= 0 && this.recentDamageTaken >= this.m_21233_() * RETALIATION_THRESHOLD;
         if (retaliationReady) {
            this.retaliationCooldown = this.enraged ? ENRAGED_RETALIATION_COOLDOWN_TICKS : RETALIATION_COOLDOWN_TICKS;
            this.recentDamageTaken = 0.0F;
            this.damageWindowTicks = 0;
            double distSq = this.m_20280_(target);
            WeightedList<VaultBossBaseEntity.AttackData> attacks = new WeightedList<>();
            // ANTI_KITE_DISTANCE_SQ is 15 squared. A target farther away gets
            // air_strike, a closer one gets skull_throw.
            if (distSq > ANTI_KITE_DISTANCE_SQ) {
               attacks.add(new VaultBossBaseEntity.AttackData("air_strike", this.enraged ? 1.5 : 1.2), 1.0);
            } else {
               attacks.add(new VaultBossBaseEntity.AttackData("skull_throw", this.enraged ? 3.0 : 2.0), 1.0);
            }

            return attacks;
         } else if (this.antiKiteCooldown <= 0 && this.m_20280_(target) > ANTI_KITE_DISTANCE_SQ) {
            // The cooldown is 200 calls of m_8119_, or 150 once enraged.
            this.antiKiteCooldown = this.enraged ? ENRAGED_ANTI_KITE_COOLDOWN_TICKS : ANTI_KITE_COOLDOWN_TICKS;
            WeightedList<VaultBossBaseEntity.AttackData> attacks = new WeightedList<>();
            attacks.add(new VaultBossBaseEntity.AttackData("air_strike", this.enraged ? 1.5 : 1.2), 1.0);
            return attacks;
         } else {
            // The default is a single strike entry, whose number rises from 1.0 to 1.3 when
            // enraged.
            WeightedList<VaultBossBaseEntity.AttackData> attacks = new WeightedList<>();
            attacks.add(new VaultBossBaseEntity.AttackData("strike", this.enraged ? 1.3 : 1.0), 1.0);
            return attacks;
         }
      }
   }

   @Override
   public WeightedList<VaultBossBaseEntity.AttackData> getRageAttacks() {
      WeightedList<VaultBossBaseEntity.AttackData> attacks = new WeightedList<>();
      int nearbyPlayers = this.countNearbyPlayers();
      // Three or more players within 8 choose spin; outside a ServerLevel countNearbyPlayers gives
      // 1, so strike is chosen there.
      if (nearbyPlayers >= 3) {
         attacks.add(new VaultBossBaseEntity.AttackData("spin", this.enraged ? 1.8 : 1.5), 1.0);
      } else {
         attacks.add(new VaultBossBaseEntity.AttackData("strike", this.enraged ? 1.5 : 1.2), 1.0);
      }

      return attacks;
   }

   @Override
   public double getAttackReach() {
      // Fixed value, the same whether enraged or not.
      return 4.5;
   }

   @Override
   public AABB m_6921_() {
      // Grows the box from super by 2.0, 1.0 and 2.0 through m_82377_.
      return super.m_6921_().m_82377_(2.0, 1.0, 2.0);
   }

   public int m_8085_() {
      return 30;
   }

   @Override
   public boolean m_6128_() {
      return true;
   }

   @Override
   public void m_7380_(CompoundTag compound) {
      // The keys written here must match the names read in m_7378_.
      super.m_7380_(compound);
      compound.m_128405_("SpawnAnimationTicks", this.spawnAnimationTicks);
      compound.m_128379_("Enraged", this.enraged);
      compound.m_128405_("EnrageTransitionTicks", this.enrageTransitionTicks);
      compound.m_128405_("TargetSwitchTimer", this.targetSwitchTimer);
      compound.m_128350_("RecentDamageTaken", this.recentDamageTaken);
      compound.m_128405_("DamageWindowTicks", this.damageWindowTicks);
      compound.m_128405_("RetaliationCooldown", this.retaliationCooldown);
      compound.m_128405_("AntiKiteCooldown", this.antiKiteCooldown);
   }

   @Override
   public void m_7378_(CompoundTag compound) {
      super.m_7378_(compound);
      this.spawnAnimationTicks = compound.m_128451_("SpawnAnimationTicks");
      this.enraged = compound.m_128471_("Enraged");
      this.enrageTransitionTicks = compound.m_128451_("EnrageTransitionTicks");
      this.targetSwitchTimer = compound.m_128451_("TargetSwitchTimer");
      this.recentDamageTaken = compound.m_128457_("RecentDamageTaken");
      this.damageWindowTicks = compound.m_128451_("DamageWindowTicks");
      this.retaliationCooldown = compound.m_128451_("RetaliationCooldown");
      this.antiKiteCooldown = compound.m_128451_("AntiKiteCooldown");
      // The synched flags are not restored by the fields alone, so they are written again from the
      // loaded values.
      this.f_19804_.m_135381_(IS_ENRAGED, this.enraged);
      // If saved ticks remain, IS_SPAWNING stays true and m_8119_ clears it when the count reaches
      // zero.
      if (this.spawnAnimationTicks <= 0) {
         this.f_19804_.m_135381_(IS_SPAWNING, false);
      }

      // Re-applies the same 0.35 and 20.0 that tickEnrageTransition sets, so a boss loaded while
      // enraged gets the same two values.
      if (this.enraged) {
         this.m_21051_(Attributes.f_22279_).m_22100_(0.35);
         this.m_21051_(Attributes.f_22281_).m_22100_(20.0);
      }
   }

   @Override
   public void registerControllers(AnimationData data) {
      // The three controllers run side by side; spawn and attack switch with a 0.0 transition,
      // while walking blends over 5.0.
      data.addAnimationController(new AnimationController<>(this, "SpawnAnimation", 0.0F, this::spawnAnimController));
      data.addAnimationController(new AnimationController<>(this, "Walking", 5.0F, this::walkAnimController));
      data.addAnimationController(new AnimationController<>(this, "AttackMove", 0.0F, this::attackMoveAnimController));
   }

   /**
    * This controller also plays the death animation; spawning takes precedence if both apply.
    */
   private PlayState spawnAnimController(AnimationEvent<SkeletonGladiatorEntity> event) {
      if (this.f_19804_.m_135370_(IS_SPAWNING)) {
         event.getController().setAnimation(SPAWN_ANIM);
         return PlayState.CONTINUE;
      } else if (this.m_21224_()) {
         event.getController().setAnimation(DEATH_ANIM);
         return PlayState.CONTINUE;
      } else {
         return PlayState.STOP;
      }
   }

   private PlayState walkAnimController(AnimationEvent<SkeletonGladiatorEntity> event) {
      // Walking yields to spawning, to the state reported by m_21224_(), and to any active attack
      // move.
      if (this.f_19804_.m_135370_(IS_SPAWNING) || this.m_21224_()) {
         return PlayState.STOP;
      } else if (this.getActiveAttackMove().isPresent()) {
         return PlayState.STOP;
      } else if (event.isMoving()) {
         event.getController().setAnimation(WALK_ANIM);
         return PlayState.CONTINUE;
      } else {
         return PlayState.STOP;
      }
   }

   private PlayState attackMoveAnimController(AnimationEvent<SkeletonGladiatorEntity> event) {
      if (this.f_19804_.m_135370_(IS_SPAWNING)) {
         return PlayState.STOP;
      } else {
         AnimationController<SkeletonGladiatorEntity> controller = event.getController();
         // Each name maps to its animation, and an unrecognised name stops the controller instead
         // of failing.
         return this.getActiveAttackMove().<PlayState>map(attackMove -> {
            switch (attackMove) {
               case "spin":
                  controller.setAnimation(SPIN_ANIM);
                  return PlayState.CONTINUE;
               case "strike":
                  controller.setAnimation(STRIKE_ANIM);
                  return PlayState.CONTINUE;
               case "air_strike":
                  controller.setAnimation(AIR_STRIKE_ANIM);
                  return PlayState.CONTINUE;
               case "skull_throw":
                  controller.setAnimation(SKULL_THROW_ANIM);
                  return PlayState.CONTINUE;
               default:
                  return PlayState.STOP;
            }
         }).orElseGet(() -> {
            // markNeedsReload() is called on every pass with no active attack move, before the
            // controller stops.
            controller.markNeedsReload();
            return PlayState.STOP;
         });
      }
   }

   @Override
   public AnimationFactory getFactory() {
      return this.factory;
   }

   private int countNearbyPlayers() {
      // Counts players matching NEARBY_PLAYER_CONDITIONS in the box inflated by 8.0; when the
      // level is not a ServerLevel it returns 1 without querying.
      return this.f_19853_ instanceof ServerLevel sl
         ? sl.m_45971_(Player.class, NEARBY_PLAYER_CONDITIONS, this, this.m_142469_().m_82400_(8.0)).size()
         : 1;
   }
}
