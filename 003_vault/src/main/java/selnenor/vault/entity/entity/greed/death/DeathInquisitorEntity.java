/*
 * A hostile mob with two timed spell attacks: a blast that spawns a projectile at its target, and
 * a cast that strikes an area around the target. startCast writes the cast type into synced entity
 * data and resets the counters. Each m_8107_ call where the level's f_46443_ flag is false then
 * advances castTicks, fires the matching effect once at its release tick, and clears the type once
 * the animation length is reached. The same synced byte is read by the two GeckoLib animation
 * controllers, so a cast set by the tick logic also selects which animation plays.
 */
package selnenor.vault.entity.entity.greed.death;

import selnenor.vault.entity.ai.greed.DeathInquisitorCastGoal;
import selnenor.vault.entity.entity.greed.GreedEntity;
import selnenor.vault.util.damage.DamageUtil;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

public class DeathInquisitorEntity extends GreedEntity {

    /**
     * Holds one of the three CAST_ bytes; the tick logic, isCasting and castController all read
     * this one entry, so it is the only record of whether a cast is running.
     */
    private static final EntityDataAccessor<Byte> CAST_TYPE = SynchedEntityData.m_135353_(DeathInquisitorEntity.class, EntityDataSerializers.f_135027_);

    /**
     * CAST_NONE means idle; m_8097_ starts every entity with it, and m_8107_ writes it back when a
     * cast's duration runs out.
     */
    public static final byte CAST_NONE = 0;
    public static final byte CAST_BLAST = 1;
    public static final byte CAST_CAST = 2;

    /** Total ticks for the blast animation (1.4s). */
    public static final int BLAST_DURATION = 28;

    /** Total ticks for the cast animation (1.75s). */
    public static final int CAST_DURATION = 35;

    /** Tick at which the blast releases its projectile. */
    private static final int BLAST_HIT_TICK = 17;

    /** Tick at which the cast triggers its AoE at the target. */
    private static final int CAST_RELEASE_TICK = 25;

    /** AoE radius around the target. */
    private static final double BLAST_RADIUS = 4.0;

    /** AoE damage multiplier over base attack damage. */
    private static final float BLAST_DAMAGE_MULTIPLIER = 1.5F;

    /** Knockback strength of the AoE. */
    private static final float BLAST_KNOCKBACK = 0.8F;

    /**
     * Built once and shared by every instance; the looping pair plays while no cast runs, and the
     * PLAY_ONCE pair is restarted for each new cast through markNeedsReload in castController.
     */
    private static final AnimationBuilder WALK_ANIM = new AnimationBuilder().addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder IDLE_ANIM = new AnimationBuilder().addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder BLAST_ANIM = new AnimationBuilder().addAnimation("blast", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
    private static final AnimationBuilder CAST_ANIM = new AnimationBuilder().addAnimation("cast", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

    /**
     * Ticks since startCast, counted only where f_46443_ is false; compared to the release ticks
     * and durations, and reset to 0 both when a cast starts and when it ends.
     */
    private int castTicks;
    /**
     * The cast type castController saw last time; it is plain per-instance state, not synced, and
     * only serves to detect a change of type.
     */
    private byte previousCastType = CAST_NONE;
    /**
     * Once-per-cast latches: the blast path sets hasCastReleased and the cast path sets
     * hasBlastHit, so each effect fires only on the first tick at or past its release tick;
     * startCast clears both.
     */
    private boolean hasBlastHit;
    private boolean hasCastReleased;

    public DeathInquisitorEntity(EntityType<? extends DeathInquisitorEntity> type, Level world) {
        super(type, world);
    }

    /**
     * Attribute values layered onto the Monster defaults; performCast scales the f_22281_ value
     * 4.0, giving 4.0 × 1.5 = 6.0 damage when nothing modifies it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.26D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22284_, 4.0D)
                .m_22268_(Attributes.f_22278_, 0.15);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();

        // Defines CAST_TYPE with CAST_NONE, so getCastType has a value before any cast starts.
        this.f_19804_.m_135372_(CAST_TYPE, CAST_NONE);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win in the goal selector, so the cast goal at 1 takes precedence over
        // strolling and looking at 7 and 8.
        this.f_21345_.m_25352_(1, new DeathInquisitorCastGoal(this));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        // Retaliating against an attacker at 1 outranks searching for the nearest player at 2.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Starts a cast animation.
     *
     * @param castType the cast type (CAST_BLAST or CAST_CAST)
     */
    public void startCast(byte castType) {
        // Replaces any cast already running rather than queuing: the type is overwritten and the
        // counters and latches reset, so timing restarts from tick 0.
        this.f_19804_.m_135381_(CAST_TYPE, castType);
        this.castTicks = 0;
        this.hasBlastHit = false;
        this.hasCastReleased = false;
    }

    /**
     * Gets the current cast type.
     */
    public byte getCastType() {
        return this.f_19804_.m_135370_(CAST_TYPE);
    }

    /**
     * Returns whether this entity is currently casting.
     */
    public boolean isCasting() {
        return getCastType() != CAST_NONE;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Counting, damage and ending a cast all happen only when f_46443_ is false; the other
        // side learns the outcome solely through CAST_TYPE.
        if (!this.f_19853_.f_46443_ && isCasting()) {
            this.castTicks++;

            byte castType = getCastType();

            // The latch plus >= fires the projectile exactly once even if castTicks passes 17
            // without equalling it; a blast releases at tick 17 of its 28.
            if (castType == CAST_BLAST && !this.hasCastReleased && this.castTicks >= BLAST_HIT_TICK) {
                releaseProjectile();
                this.hasCastReleased = true;
            }

            // The area strike fires once at tick 25 of the cast's 35.
            if (castType == CAST_CAST && !this.hasBlastHit && this.castTicks >= CAST_RELEASE_TICK) {
                performCast();
                this.hasBlastHit = true;
            }

            // Any type other than CAST_BLAST uses CAST_DURATION, so an unexpected nonzero byte
            // runs for 35 ticks with no effect and then clears.
            int duration = (castType == CAST_BLAST) ? BLAST_DURATION : CAST_DURATION;
            if (this.castTicks >= duration) {
                // Clearing the type ends isCasting, which stops castController and lets
                // movementController pick walk or idle again.
                this.f_19804_.m_135381_(CAST_TYPE, CAST_NONE);
                this.castTicks = 0;
            }
        }
    }

    /**
     * Deals AoE damage at the target location.
     */
    private void performCast() {
        // With no target the whole strike is skipped, including particles and sounds, yet the
        // caller still sets the latch and the cast runs out its full duration.
        LivingEntity mainTarget = this.m_5448_();
        if (mainTarget == null) return;

        // The strike is centred where the target stands at release time, not where it stood when
        // the cast began.
        Vec3 blastCenter = mainTarget.m_20182_();
        float damage = (float) this.m_21133_(Attributes.f_22281_) * BLAST_DAMAGE_MULTIPLIER;

        // Find all entities within the blast area
        AABB blastArea = new AABB(
                blastCenter.f_82479_ - BLAST_RADIUS, blastCenter.f_82480_ - 2.0, blastCenter.f_82481_ - BLAST_RADIUS,
                blastCenter.f_82479_ + BLAST_RADIUS, blastCenter.f_82480_ + 3.0, blastCenter.f_82481_ + BLAST_RADIUS
        );

        // The box is 8 blocks across on x and z and spans from 2 below to 3 above the centre;
        // canHitTarget filters candidates, and the distance check below trims the box to a sphere.
        for (LivingEntity target : this.f_19853_.m_6443_(LivingEntity.class, blastArea, this::canHitTarget)) {
            // Squared distance is compared to 4.0 squared (16.0) to avoid a square root; a target
            // 3 blocks out and 3 up gives 9 + 9 = 18 and is skipped.
            double dist = target.m_20275_(blastCenter.f_82479_, blastCenter.f_82480_, blastCenter.f_82481_);
            if (dist > BLAST_RADIUS * BLAST_RADIUS) continue;

            // The hit is routed through DamageUtil.shotgunAttack with a callback that applies
            // m_19370_ damage credited to this entity.
            DamageUtil.shotgunAttack(target, e -> e.m_6469_(DamageSource.m_19370_(this), damage));

            // Knockback away from blast center
            double dx = target.m_20185_() - blastCenter.f_82479_;
            double dz = target.m_20189_() - blastCenter.f_82481_;
            // Horizontal distance only; a target within 0.01 of the centre takes damage but no
            // knockback, which also keeps the division below away from zero.
            double len = Math.sqrt(dx * dx + dz * dz);
            if (len > 0.01) {
                // The unit offset is negated before being passed; for a target 3 blocks east of
                // the centre the arguments are (-1, 0).
                target.m_147240_(BLAST_KNOCKBACK, -dx / len, -dz / len);
            }
        }

        // Particles and sounds are emitted only through a ServerLevel; for any other level type
        // the strike deals damage with no visuals or sound.
        if (this.f_19853_ instanceof ServerLevel serverLevel) {
            double bx = blastCenter.f_82479_, by = blastCenter.f_82480_, bz = blastCenter.f_82481_;

            // Stacked rings rising above the center, shrinking with height
            for (int ring = 0; ring < 6; ring++) {
                // Six rings start 0.2 above the centre and climb 0.6 each, topping out at +3.2;
                // the radius shrinks by 0.48 per ring from 4.0 to 1.6 while the point count drops
                // from 14 to 9.
                double ringY = by + 0.2 + ring * 0.6;
                double ringRadius = BLAST_RADIUS * (1.0 - ring * 0.12);
                int particles = 14 - ring;
                for (int p = 0; p < particles; p++) {
                    // Each ring is rotated 0.3 radians more than the one below, so its points do
                    // not stack directly above the lower ring's.
                    double angle = Math.PI * 2.0 / particles * p + ring * 0.3;
                    double px = bx + Math.cos(angle) * ringRadius;
                    double pz = bz + Math.sin(angle) * ringRadius;
                    double vx = Math.cos(angle) * 0.03;
                    double vy = 0.08 + ring * 0.04;
                    double vz = Math.sin(angle) * 0.03;
                    // One particle per point with tiny spread; the last argument is vy, 0.08 on
                    // the lowest ring rising by 0.04 per ring.
                    serverLevel.m_8767_(ParticleTypes.f_123744_, px, ringY, pz, 1, 0.02, 0.02, 0.02, vy);
                }
            }

            // Central pillar column
            serverLevel.m_8767_(ParticleTypes.f_123744_, bx, by + 0.1, bz, 40, 0.15, 1.5, 0.15, 0.05);
            serverLevel.m_8767_(ParticleTypes.f_175834_, bx, by + 0.5, bz, 30, 0.3, 2.0, 0.3, 0.08);

            // Cloud above the blast center
            serverLevel.m_8767_(ParticleTypes.f_123756_, bx, by + 2.5, bz, 12, 0.8, 0.5, 0.8, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123755_, bx, by + 3.0, bz, 12, 0.6, 0.5, 0.6, 0.03);
            serverLevel.m_8767_(ParticleTypes.f_123777_, bx, by + 3.5, bz, 6, 0.4, 0.3, 0.4, 0.02);

            // Ground rings
            for (int g = 0; g < 3; g++) {
                // Three flat rings at radii 0.8, 2.0 and 3.2 with 10, 14 and 18 points, all 0.1
                // above the centre.
                double groundR = 0.8 + g * 1.2;
                int gp = 10 + g * 4;
                for (int i = 0; i < gp; i++) {
                    double angle = Math.PI * 2.0 / gp * i;
                    double px = bx + Math.cos(angle) * groundR;
                    double pz = bz + Math.sin(angle) * groundR;
                    serverLevel.m_8767_(ParticleTypes.f_123744_, px, by + 0.1, pz, 1, 0.01, 0.01, 0.01, 0.005);
                }
            }

            // Glow around the inquisitor itself
            serverLevel.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 8, 0.1, 0.15, 0.1, 0.05);

            // All three sounds play at the strike centre rather than at the caster.
            this.f_19853_.m_6263_(null, bx, by, bz, SoundEvents.f_11705_, SoundSource.HOSTILE, 1.5F, 0.5F);
            this.f_19853_.m_6263_(null, bx, by, bz, SoundEvents.f_11874_, SoundSource.HOSTILE, 1.2F, 0.6F);
            this.f_19853_.m_6263_(null, bx, by, bz, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.6F, 1.4F);
        }
    }

    /**
     * Releases a projectile toward the current target.
     */
    private void releaseProjectile() {
        // With no target nothing is spawned, but the caller still sets the latch and the blast
        // finishes on its timer.
        LivingEntity target = this.m_5448_();
        if (target == null) return;

        // The spawn point is 1.5 above this entity, pushed 0.5 along m_20154_; from (0, 64, 0)
        // with (1, 0, 0) it lands at (0.5, 65.5, 0).
        Vec3 spawnPos = this.m_20182_().m_82520_(0.0, 1.5, 0.0).m_82549_(this.m_20154_().m_82490_(0.5));
        InquisitorProjectileEntity projectile = new InquisitorProjectileEntity(
                this.f_19853_, spawnPos, this, target
        );
        // This method only builds and adds the projectile, handing it this entity and the target;
        // any hit is left to InquisitorProjectileEntity.
        this.f_19853_.m_7967_(projectile);

        if (this.f_19853_ instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123744_, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, 8, 0.15, 0.15, 0.15, 0.04);
            this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11874_, SoundSource.HOSTILE, 1.0F, 1.2F);
        }
    }

    @Override
    public void registerControllers(AnimationData data) {
        // The controllers run side by side: Movement blends over 5 ticks between walk and idle,
        // while Cast has no blend so spell animations start at once.
        data.addAnimationController(new AnimationController<>(this, "Movement", 5.0F, this::movementController));
        data.addAnimationController(new AnimationController<>(this, "Cast", 0.0F, this::castController));
    }

    private <T extends IAnimatable> PlayState movementController(AnimationEvent<T> event) {
        // Stopping here during a cast leaves the body to the Cast controller alone.
        if (isCasting()) {
            return PlayState.STOP;
        }

        if (event.isMoving()) {
            event.getController().setAnimation(WALK_ANIM);
            return PlayState.CONTINUE;
        }

        event.getController().setAnimation(IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    private <T extends IAnimatable> PlayState castController(AnimationEvent<T> event) {
        AnimationController<T> controller = event.getController();
        byte castType = getCastType();

        // Every change of type is recorded, but only a change to an active cast forces a reload,
        // so a PLAY_ONCE animation that already finished starts again from its first frame.
        if (castType != this.previousCastType) {
            this.previousCastType = castType;
            if (castType != CAST_NONE) {
                controller.markNeedsReload();
            }
        }

        if (castType == CAST_BLAST) {
            controller.setAnimation(BLAST_ANIM);
            return PlayState.CONTINUE;
        }

        if (castType == CAST_CAST) {
            controller.setAnimation(CAST_ANIM);
            return PlayState.CONTINUE;
        }

        return PlayState.STOP;
    }

    @Override
    public int tickTimer() {
        // Returns the inherited f_19797_ counter as this entity's tick timer.
        return this.f_19797_;
    }
}
