/*
 * Exposes attack state and enrage figures to AcidPursuerGroundSlamGoal, its top-priority goal.
 * Within this file, ATTACK_STATE is only given its starting value in m_8097_. The synced byte
 * feeds two controllers: Movement stands down while any attack state is set, and Attack picks leap
 * or slam from it. Enrage is recomputed from current health on every call rather than stored, so
 * healing back to half or above ends it along with its cooldown and damage bonuses.
 */
package selnenor.vault.entity.entity.greed.acid;

import selnenor.vault.entity.ai.greed.AcidPursuerGroundSlamGoal;
import selnenor.vault.entity.entity.greed.GreedEntity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;

/**
 * Greed mob — AcidPursuer: leaps at targets 2 to 20 blocks away and slams down (see
 * {@link AcidPursuerGroundSlamGoal}); up close it fights in melee. Below half health it is
 * enraged: a wider slam, 1.5× slam damage and 20 ticks off the slam cooldown.
 */
public class AcidPursuerEntity extends GreedEntity {
    /** 0 = idle, 1 = leap, 2 = slam; synced for the animations. */
    private static final EntityDataAccessor<Byte> ATTACK_STATE = SynchedEntityData.m_135353_(AcidPursuerEntity.class, EntityDataSerializers.f_135027_);
    /**
     * The check is strict: with a max health of 32, the pursuer is enraged at 15.9 but not at
     * exactly 16.
     */
    private static final float ENRAGE_HEALTH_FRACTION = 0.5F;

    private static final AnimationBuilder WALK_ANIM = new AnimationBuilder().addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder IDLE_ANIM = new AnimationBuilder().addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP);
    /**
     * Holds the final pose for as long as the state stays 1, so the leap pose lasts through the
     * airborne part until the state changes.
     */
    private static final AnimationBuilder LEAP_ANIM = new AnimationBuilder().addAnimation("leap", ILoopType.EDefaultLoopTypes.HOLD_ON_LAST_FRAME);
    private static final AnimationBuilder SLAM_ANIM = new AnimationBuilder().addAnimation("slam", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

    public AcidPursuerEntity(EntityType<? extends AcidPursuerEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 32.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22284_, 4.0D)
                .m_22268_(Attributes.f_22278_, 0.3D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts at 0, which isAttacking and both controllers read as no attack in progress.
        this.f_19804_.m_135372_(ATTACK_STATE, (byte) 0);
    }

    @Override
    protected void m_8099_() {
        // The slam goal at 1 outranks melee at 2 in the goal selector, which matches the class
        // comment's melee-up-close split.
        this.f_21345_.m_25352_(1, new AcidPursuerGroundSlamGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public void setAttackState(byte state) {
        this.f_19804_.m_135381_(ATTACK_STATE, state);
    }

    public byte getAttackState() {
        return this.f_19804_.m_135370_(ATTACK_STATE);
    }

    /**
     * Any nonzero byte counts as attacking, not only 1 and 2.
     */
    public boolean isAttacking() {
        return this.getAttackState() != 0;
    }

    public boolean isEnraged() {
        return this.m_21223_() < this.m_21233_() * ENRAGE_HEALTH_FRACTION;
    }

    /**
     * Returns 0 when calm rather than nothing, so a caller can subtract it unconditionally.
     */
    public int getCooldownReduction() {
        return this.isEnraged() ? 20 : 0;
    }

    /**
     * Scales slam damage by 1.5 while enraged; for example, a 10-damage slam becomes 15.
     */
    public float getDamageMultiplier() {
        return this.isEnraged() ? 1.5F : 1.0F;
    }

    /** No fall damage from its own leaps. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // Returns false for every fall, whether or not a leap caused it.
        return false;
    }

    @Override
    public void registerControllers(AnimationData data) {
        data.addAnimationController(new AnimationController<>(this, "Movement", 5, this::movementController));
        // A transition of 0 snaps straight into leap or slam, unlike the 5-tick blend on Movement.
        data.addAnimationController(new AnimationController<>(this, "Attack", 0, this::attackController));
    }

    private <T extends IAnimatable> PlayState movementController(AnimationEvent<T> event) {
        // Stopping here leaves the body to the Attack controller while a leap or slam plays, so
        // walk and attack clips do not fight.
        if (this.isAttacking()) return PlayState.STOP;
        event.getController().setAnimation(event.isMoving() ? WALK_ANIM : IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    private <T extends IAnimatable> PlayState attackController(AnimationEvent<T> event) {
        byte state = this.getAttackState();
        if (state == 0) return PlayState.STOP;
        // Only 1 selects the leap, so 2 and any other nonzero value play the slam.
        event.getController().setAnimation(state == 1 ? LEAP_ANIM : SLAM_ANIM);
        return PlayState.CONTINUE;
    }
}
