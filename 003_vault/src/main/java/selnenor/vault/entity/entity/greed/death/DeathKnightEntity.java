/*
 * A melee mob whose attack is a 20-tick swing that lands two hits. startAttack sets the synced
 * ATTACKING flag and resets attackTicks. Each m_8107_ call where the level's f_46443_ flag is
 * false counts ticks, lands a light narrow hit at tick 3 and a heavier, wider hit at tick 16
 * through performAttackHit, then clears the flag at tick 20. The same flag drives the GeckoLib
 * controllers: movement animation stops while it is set, and the attack controller restarts its
 * one-shot animation each time the flag turns on.
 */
package selnenor.vault.entity.entity.greed.death;

import com.mojang.math.Vector3f;

import selnenor.vault.entity.ai.greed.DeathKnightAttackGoal;
import selnenor.vault.entity.entity.greed.GreedEntity;
import selnenor.vault.util.damage.DamageUtil;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;

public class DeathKnightEntity extends GreedEntity {

    /**
     * The tick logic, isAttacking and both animation controllers all read this one synced flag.
     */
    private static final EntityDataAccessor<Boolean> ATTACKING = SynchedEntityData.m_135353_(DeathKnightEntity.class, EntityDataSerializers.f_135035_);

    /** Total ticks for the attack animation (1 second). */
    public static final int ATTACK_DURATION = 20;

    /** Tick when the first attack hit occurs (0.15s — fast opening swipe). */
    public static final int ATTACK_HIT_FIRST = 3;

    /** Tick when the second attack hit occurs (0.8s — heavy follow-through). */
    public static final int ATTACK_HIT_SECOND = 16;

    /**
     * Built once and shared; walk and idle loop, while the attack animation plays once per swing
     * after a reload.
     */
    private static final AnimationBuilder WALK_ANIM = new AnimationBuilder().addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder IDLE_ANIM = new AnimationBuilder().addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder ATTACK_ANIM = new AnimationBuilder().addAnimation("attack", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

    /**
     * Ticks since startAttack; the hits compare with ==, so each lands once per swing as the
     * counter passes 3 and then 16.
     */
    private int attackTicks;
    /**
     * The flag value attackController saw last time; plain per-instance state, used only to spot
     * the start of a new swing.
     */
    private boolean wasAttacking;

    public DeathKnightEntity(EntityType<? extends DeathKnightEntity> type, Level world) {
        super(type, world);
    }

    /**
     * With nothing modifying it, the f_22281_ value 7.0 gives 7.0 × 0.9 = 6.3 damage on the first
     * hit and 7.0 × 1.1 = 7.7 on the second.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 36.0D)
                .m_22268_(Attributes.f_22279_, 0.27D)
                .m_22268_(Attributes.f_22281_, 7.0D)
                .m_22268_(Attributes.f_22277_, 28.0D)
                .m_22268_(Attributes.f_22284_, 6.0D)
                .m_22268_(Attributes.f_22278_, 0.30);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();

        // Defines ATTACKING as false, so isAttacking has a value before any swing.
        this.f_19804_.m_135372_(ATTACKING, false);
    }

    @Override
    protected void m_8099_() {
        // At priority 1 the attack goal takes precedence over strolling at 7 and looking at 8.
        this.f_21345_.m_25352_(1, new DeathKnightAttackGoal(this));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Starts the attack animation and resets the hit timer.
     */
    public void startAttack() {
        // Calling this mid-swing restarts at tick 0, so both hits can land again in the restarted
        // swing.
        this.f_19804_.m_135381_(ATTACKING, true);
        this.attackTicks = 0;
    }

    /**
     * Returns whether this entity is currently playing its attack animation.
     */
    public boolean isAttacking() {
        return this.f_19804_.m_135370_(ATTACKING);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Counting and hits happen only when f_46443_ is false; the other side learns the state
        // only through ATTACKING.
        if (!this.f_19853_.f_46443_ && isAttacking()) {
            this.attackTicks++;

            if (this.attackTicks == ATTACK_HIT_FIRST) {
                performAttackHit(true);
            }

            if (this.attackTicks == ATTACK_HIT_SECOND) {
                performAttackHit(false);
            }

            // Clearing the flag ends the swing, which stops attackController and lets
            // movementController resume.
            if (this.attackTicks >= ATTACK_DURATION) {
                this.f_19804_.m_135381_(ATTACKING, false);
                this.attackTicks = 0;
            }
        }
    }

    /**
     * Performs a melee attack check in the direction the entity is facing.
     *
     * @param isFirstHit true for the fast opening swipe (narrower cone, less damage)
     *                   false for the heavy follow-through (wider cone, more damage)
     */
    private void performAttackHit(boolean isFirstHit) {
        // The opening hit reaches 2.2 blocks with 0.9× damage and 0.35 knockback; the
        // follow-through reaches 3.0 with 1.1× and 0.7.
        double attackRange = isFirstHit ? 2.2 : 3.0;
        float damageMultiplier = isFirstHit ? 0.9F : 1.1F;
        float knockbackStrength = isFirstHit ? 0.35F : 0.7F;

        float damage = (float) this.m_21133_(Attributes.f_22281_) * damageMultiplier;

        // The bounding box grows by the range on x and z but only 1 vertically; the loop then
        // enforces a spherical range measured between entity positions.
        AABB attackBox = this.m_142469_().m_82377_(attackRange, 1.0, attackRange);
        Vec3 lookDir = this.m_20154_();
        for (LivingEntity target : this.f_19853_.m_6443_(LivingEntity.class, attackBox, this::canHitTarget)) {
            Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
            if (toTarget.m_82556_() > attackRange * attackRange) continue;
            // A target at exactly this entity's position is skipped, since a zero-length offset
            // gives no direction to normalize.
            if (toTarget.m_82556_() < 0.0001) continue;

            // First hit: frontal half (dot >= 0.0)
            // Second hit: wider arc (dot >= -0.2)
            double minDot = isFirstHit ? 0.0 : -0.2;
            Vec3 dirToTarget = toTarget.m_82541_();
            // dirToTarget is normalized, so against a unit facing vector the dot product is the
            // angle's cosine: 0.0 admits targets up to 90° off facing, -0.2 up to about 101.5°.
            if (lookDir.m_82526_(dirToTarget) < minDot) continue;

            DamageUtil.shotgunAttack(target, e -> e.m_6469_(DamageSource.m_19370_(this), damage));
            // The knockback direction is this entity's position minus the target's on x and z,
            // passed without normalizing.
            target.m_147240_(knockbackStrength, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
        }

        // Spawn attack particles around the entity
        if (this.f_19853_ instanceof ServerLevel serverLevel) {
            // Sweep cloud
            serverLevel.m_8767_(ParticleTypes.f_123766_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(),
                    isFirstHit ? 1 : 2, 0.35, 0.2, 0.35, 0.0);

            // Pale dust trail
            serverLevel.m_8767_(new DustParticleOptions(new Vector3f(0.85F, 0.85F, 0.9F), 1.1F),
                    this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    isFirstHit ? 8 : 12, 0.9, 0.3, 0.9, 0.03);
        }
    }

    @Override
    public void registerControllers(AnimationData data) {
        data.addAnimationController(new AnimationController<>(this, "Movement", 5.0F, this::movementController));
        data.addAnimationController(new AnimationController<>(this, "Attack", 0.0F, this::attackController));
    }

    private <T extends IAnimatable> PlayState movementController(AnimationEvent<T> event) {
        if (isAttacking()) {
            return PlayState.STOP;
        }

        if (event.isMoving()) {
            event.getController().setAnimation(WALK_ANIM);
            return PlayState.CONTINUE;
        }

        event.getController().setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    private <T extends IAnimatable> PlayState attackController(AnimationEvent<T> event) {
        AnimationController<T> controller = event.getController();

        // Reloading only on the first frame of a swing restarts the one-shot attack from its
        // beginning without resetting it on every later frame.
        if (isAttacking()) {
            if (!this.wasAttacking) {
                controller.markNeedsReload();
            }
            this.wasAttacking = true;
            controller.setAnimation(ATTACK_ANIM);
            return PlayState.CONTINUE;
        }

        this.wasAttacking = false;
        return PlayState.STOP;
    }

    @Override
    public int tickTimer() {
        // Returns the inherited f_19797_ counter as this entity's tick timer.
        return this.f_19797_;
    }
}
