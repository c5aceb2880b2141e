/*
 * A short-lived hostile mob that chases and melees the nearest player, then vanishes. A lifetime
 * counter runs on every update. Once it passes 200 on the server branch, despawnWithEffects
 * removes the mob with sound and particles. The same path runs the moment m_6469_ receives damage
 * whose m_7639_ is a Player, and all other damage is refused. The other branch only emits periodic
 * particles, and a GeckoLib controller chooses among attack, run and idle animations.
 */
package selnenor.vault.entity.boss.attack.vessel;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public class VesselPhantomEntity extends Monster implements IAnimatable {

   private final AnimationFactory factory = GeckoLibUtil.createFactory(this);
   /**
    * Counted on every update on both sides, and this class writes it to no tag, so it restarts
    * from zero whenever the entity is recreated.
    */
   private int lifetime;
   @Nullable
   private UUID ownerUUID;
   /**
    * Checked with >, so removal comes on the 201st update of the server branch.
    */
   private static final int MAX_LIFETIME = 200;
   private static final float DAMAGE_MULTIPLIER = 0.3F;
   private static final AnimationBuilder IDLE_ANIM = new AnimationBuilder().addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP);
   private static final AnimationBuilder RUN_ANIM = new AnimationBuilder().addAnimation("run", ILoopType.EDefaultLoopTypes.LOOP);
   private static final AnimationBuilder ATTACK_ANIM = new AnimationBuilder()
      .addAnimation("attack_combo", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

   public VesselPhantomEntity(EntityType<? extends VesselPhantomEntity> type, Level level) {
      super(type, level);
      this.f_21364_ = 0;
   }

   /**
    * Starts from Monster.m_33035_ and overrides five attributes with fixed values.
    */
   public static AttributeSupplier.Builder createAttributes() {
      return Monster.m_33035_()
         .m_22268_(Attributes.f_22276_, 1.0)
         .m_22268_(Attributes.f_22277_, 24.0)
         .m_22268_(Attributes.f_22279_, 0.42)
         .m_22268_(Attributes.f_22281_, 2.4000000953674316)
         .m_22268_(Attributes.f_22278_, 1.0);
   }

   @Override
   protected void m_8099_() {
      // Both goals sit at priority 1: the melee goal moves at speed 1.0 toward the target that the
      // player-targeting goal picks.
      this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
      this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal(this, Player.class, true));
   }

   public void setOwnerUUID(@Nullable UUID uuid) {
      this.ownerUUID = uuid;
   }

   @Override
   public void m_8119_() {
      super.m_8119_();
      this.lifetime++;
      // Lifetime expiry is checked only when f_46443_ is false; the other branch only spawns
      // particles.
      if (!this.f_19853_.f_46443_) {
         if (this.lifetime > MAX_LIFETIME) {
            this.despawnWithEffects();
         }

      } else {
         // Every 4th update a particle appears at a random spot up to half of m_20205_ from the
         // centre on X and Z, at a height between the feet and m_20206_.
         if (this.lifetime % 4 == 0) {
            double offsetX = (this.f_19796_.nextDouble() - 0.5) * this.m_20205_();
            double offsetZ = (this.f_19796_.nextDouble() - 0.5) * this.m_20205_();
            this.f_19853_
               .m_7106_(
                  ParticleTypes.f_123799_,
                  this.m_20185_() + offsetX,
                  this.m_20186_() + this.f_19796_.nextDouble() * this.m_20206_(),
                  this.m_20189_() + offsetZ,
                  0.0,
                  0.02,
                  0.0
               );
         }

         // Every 8th update another particle rises from 0.5 to 1.5 above the feet, with horizontal
         // drift of at most ±0.025.
         if (this.lifetime % 8 == 0) {
            this.f_19853_
               .m_7106_(
                  ParticleTypes.f_123789_,
                  this.m_20185_(),
                  this.m_20186_() + 0.5 + this.f_19796_.nextDouble(),
                  this.m_20189_(),
                  (this.f_19796_.nextDouble() - 0.5) * 0.05,
                  0.05,
                  (this.f_19796_.nextDouble() - 0.5) * 0.05
               );
         }
      }
   }

   @Override
   public boolean m_6469_(DamageSource source, float amount) {
      // Any player-caused hit removes the phantom at once, whatever the amount, and reports
      // success; every other source returns false, so it cannot be worn down.
      if (source.m_7639_() instanceof Player) {
         this.despawnWithEffects();
         return true;
      } else {
         return false;
      }
   }

   private void despawnWithEffects() {
      // Effects need a ServerLevel, but removal below happens on either side.
      if (this.f_19853_ instanceof ServerLevel serverLevel) {
         serverLevel.m_6263_(
            null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11983_, SoundSource.HOSTILE, 1.0F, 0.5F
         );
         serverLevel.m_8767_(ParticleTypes.f_123799_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 25, 0.4, 0.8, 0.4, 0.08);
         serverLevel.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 15, 0.3, 0.5, 0.3, 0.05);
      }

      this.m_146870_();
   }

   /**
    * This and the next three overrides ignore their inputs: m_142535_, m_6094_ and m_6785_ always
    * return false, and m_5997_ discards x, y and z.
    */
   @Override
   public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
      return false;
   }

   @Override
   public void m_5997_(double x, double y, double z) {
   }

   public boolean m_6094_() {
      return false;
   }

   public boolean m_6785_(double distance) {
      return false;
   }

   @Override
   public AABB m_6921_() {
      // Widens the inherited box by 2.0 on each side along X and Z only; e.g. a 1-wide box becomes
      // 5 wide, with height unchanged.
      return super.m_6921_().m_82377_(2.0, 0.0, 2.0);
   }

   /**
    * All three SoundEvent getters return null, so despawnWithEffects holds the only sound this
    * class plays itself.
    */
   @Nullable
   protected SoundEvent m_7515_() {
      return null;
   }

   @Nullable
   protected SoundEvent m_7975_(DamageSource source) {
      return null;
   }

   @Nullable
   protected SoundEvent m_5592_() {
      return null;
   }

   public void registerControllers(AnimationData data) {
      // 3.0F is the GeckoLib transition length, in ticks, between the animations that
      // animController picks.
      data.addAnimationController(new AnimationController(this, "Controller", 3.0F, this::animController));
   }

   private <T extends IAnimatable> PlayState animController(AnimationEvent<T> event) {
      // Checked in priority order: the f_20911_ flag selects the one-shot attack combo over
      // movement, then running when moving, otherwise idle, and every branch keeps playing.
      if (this.f_20911_) {
         event.getController().setAnimation(ATTACK_ANIM);
         return PlayState.CONTINUE;
      } else if (event.isMoving()) {
         event.getController().setAnimation(RUN_ANIM);
         return PlayState.CONTINUE;
      } else {
         event.getController().setAnimation(IDLE_ANIM);
         return PlayState.CONTINUE;
      }
   }

   public AnimationFactory getFactory() {
      return this.factory;
   }
}
