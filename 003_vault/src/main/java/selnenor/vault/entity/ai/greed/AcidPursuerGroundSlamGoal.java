/*
 * Drives a leap-and-slam attack for an AcidPursuerEntity. When a target is 2 to 20 blocks away,
 * the entity is launched toward it, rises for a few ticks, then dives while steering at the
 * target. On landing it damages, slows and knocks back nearby living entities, with particle and
 * sound feedback. Per-run state moves through ASCENDING, DESCENDING and SLAMMING in that order,
 * driven from the tick method; the start method must run first because it sets phase and
 * targetPos. The cooldown set after recovery is consumed by the start check on later calls.
 */
package selnenor.vault.entity.ai.greed;

import com.mojang.math.Vector3f;

import selnenor.vault.entity.ai.GoalTask;
import selnenor.vault.entity.entity.greed.acid.AcidPursuerEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AcidPursuerGroundSlamGoal extends GoalTask<AcidPursuerEntity> {

    /**
     * Counted down once per call of the start check, not once per game tick; the entity's cooldown
     * reduction is subtracted from it.
     */
    private static final int BASE_COOLDOWN = 50;
    /**
     * Ascent adds a boost on ticks 1 to 9 and switches to the dive on tick 10.
     */
    private static final int ASCEND_TICKS = 10;
    private static final int SLAM_RECOVERY_TICKS = 20;
    private static final float BASE_SLAM_RADIUS = 4.0f;
    private static final float ENRAGED_SLAM_RADIUS = 5.5f;
    /**
     * Squared distances, so the start range is 2 to 20 blocks.
     */
    private static final double MIN_RANGE_SQR = 4.0;
    private static final double MAX_RANGE_SQR = 400.0;

    private int cooldown;
    private int ticks;
    private int recoveryTicks;
    private Vec3 targetPos;

    private enum Phase { ASCENDING, DESCENDING, SLAMMING }
    private Phase phase;

    public AcidPursuerGroundSlamGoal(AcidPursuerEntity entity) {
        super(entity);
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        // While cooling down, every call returns false and spends one unit, so a cooldown of 50
        // blocks the next 50 checks.
        if (this.cooldown > 0) {
            this.cooldown--;
            return false;
        }

        LivingEntity target = this.getEntity().m_5448_();
        // Both a target and a passing m_20096_ check are required; distance is compared squared to
        // avoid a square root.
        if (target != null && this.getEntity().m_20096_()) {
            double distSqr = this.getEntity().m_20280_(target);
            return distSqr >= MIN_RANGE_SQR && distSqr <= MAX_RANGE_SQR;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        return this.getEntity().isAttacking() && this.getEntity().m_6084_();
    }

    @Override
    public void m_8056_() {
        this.phase = Phase.ASCENDING;
        this.ticks = 0;
        this.recoveryTicks = 0;

        LivingEntity target = this.getEntity().m_5448_();
        // With no target it falls back to the entity's own position, which makes the horizontal
        // direction computed below zero length.
        this.targetPos = target != null ? target.m_20182_() : this.getEntity().m_20182_();

        this.getEntity().setAttackState((byte) 1);

        Vec3 direction = this.targetPos.m_82546_(this.getEntity().m_20182_());
        double horizontalDist = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        // Launch speed grows with horizontal distance and caps at 1.2: 10 blocks gives 0.8, and 15
        // blocks or more give 1.2.
        double speed = Math.min(1.2, horizontalDist * 0.08);
        direction = new Vec3(direction.f_82479_, 0, direction.f_82481_).m_82541_().m_82490_(speed);

        this.getEntity().m_21563_().m_24946_(this.targetPos.f_82479_, this.targetPos.f_82480_, this.targetPos.f_82481_);
        // A fixed upward 0.85 plus the scaled horizontal push starts the leap.
        this.getEntity().m_20334_(direction.f_82479_, 0.85, direction.f_82481_);
    }

    @Override
    public void m_8037_() {
        switch (this.phase) {
            case ASCENDING -> this.tickAscend();
            case DESCENDING -> this.tickDescend();
            case SLAMMING -> this.tickSlam();
        }
    }

    private void tickAscend() {
        this.ticks++;
        if (this.ticks < ASCEND_TICKS) {
            Vec3 movement = this.getEntity().m_20184_();
            // Adds 0.06 upward per tick on top of current velocity and keeps targetPos tracking
            // the target, so the dive aims at where it is now.
            this.getEntity().m_20334_(movement.f_82479_, movement.f_82480_ + 0.06, movement.f_82481_);

            LivingEntity target = this.getEntity().m_5448_();
            if (target != null) {
                this.targetPos = target.m_20182_();
            }
        } else {
            this.phase = Phase.DESCENDING;
            Vec3 direction = this.targetPos.m_82546_(this.getEntity().m_20182_());
            // The dive starts at a fixed 0.6 horizontally toward the last known target position
            // and 1.2 downward.
            direction = new Vec3(direction.f_82479_, 0, direction.f_82481_).m_82541_().m_82490_(0.6);
            this.getEntity().m_20334_(direction.f_82479_, -1.2, direction.f_82481_);
        }
    }

    private void tickDescend() {
        LivingEntity target = this.getEntity().m_5448_();
        if (target != null) {
            this.targetPos = target.m_20182_();
            Vec3 direction = this.targetPos.m_82546_(this.getEntity().m_20182_());
            // Steering only happens while a target exists; without one the entity keeps its
            // current velocity until it lands.
            Vec3 horizontal = new Vec3(direction.f_82479_, 0, direction.f_82481_).m_82541_().m_82490_(0.3);

            Vec3 current = this.getEntity().m_20184_();
            // Horizontal velocity is halved and then nudged 0.3 toward the target, so 0.6 becomes
            // 0.3 + 0.3; vertical speed gains 0.1 downward per tick and never drops below 0.8
            // downward.
            this.getEntity().m_20334_(
                current.f_82479_ * 0.5 + horizontal.f_82479_,
                Math.min(current.f_82480_ - 0.1, -0.8),
                current.f_82481_ * 0.5 + horizontal.f_82481_
            );
        }

        // Landing uses the same m_20096_ check as the start; the slam fires once because the phase
        // then leaves DESCENDING.
        if (this.getEntity().m_20096_()) {
            this.phase = Phase.SLAMMING;
            this.recoveryTicks = 0;
            this.getEntity().setAttackState((byte) 2);
            this.performSlam();
        }
    }

    private void tickSlam() {
        this.recoveryTicks++;
        // After 20 ticks in SLAMMING the attack state resets and the cooldown is set; the goal
        // itself keeps running while its continue check passes.
        if (this.recoveryTicks >= SLAM_RECOVERY_TICKS) {
            this.getEntity().setAttackState((byte) 0);
            this.cooldown = BASE_COOLDOWN - this.getEntity().getCooldownReduction();
        }
    }

    private void performSlam() {
        // Damage and particles run server-side only, and this early return guards the ServerLevel
        // cast below.
        if (this.getWorld().m_5776_()) {
            return;
        }

        ServerLevel level = (ServerLevel) this.getWorld();
        Vec3 pos = this.getEntity().m_20182_();

        float radius = this.getEntity().isEnraged() ? ENRAGED_SLAM_RADIUS : BASE_SLAM_RADIUS;
        float damageMultiplier = this.getEntity().getDamageMultiplier();

        this.damageNearby(level, pos, radius, damageMultiplier);
        this.spawnAcidSlamParticles(level, pos, radius);
    }

    private void damageNearby(ServerLevel level, Vec3 pos, float radius, float damageMultiplier) {
        // The box reaches radius blocks sideways, 1 block below the feet and entity height plus 2
        // above; it only narrows the search, and the distance check below trims it to a sphere.
        AABB area = new AABB(
            pos.f_82479_ - radius, pos.f_82480_ - 1.0, pos.f_82481_ - radius,
            pos.f_82479_ + radius, pos.f_82480_ + this.getEntity().m_20206_() + 2.0, pos.f_82481_ + radius
        );
        float baseDamage = (float) this.getEntity().m_21133_(Attributes.f_22281_);
        float damage = baseDamage * damageMultiplier;

        // Excludes the entity itself, dead entities and any entity the m_7307_ check matches.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                entity -> entity != this.getEntity() && entity.m_6084_() && !this.getEntity().m_7307_(entity));

        for (LivingEntity target : targets) {
            double distSqr = target.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            // Uses 3D distance to the slam center, so an entity high above the ground can be
            // inside the box yet out of range.
            if (distSqr > radius * radius) {
                continue;
            }

            target.m_6469_(DamageSource.m_19370_(this.getEntity()), damage);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1)); // 2 seconds slowness II
            // Knock targets away from the slam center
            double dx = target.m_20185_() - pos.f_82479_;
            double dz = target.m_20189_() - pos.f_82481_;
            // A target standing on the center has no horizontal direction; a random offset of at
            // most 0.005 per axis gives it one so knockback still applies.
            if (dx * dx + dz * dz < 0.0001) {
                dx = (level.f_46441_.nextDouble() - 0.5) * 0.01;
                dz = (level.f_46441_.nextDouble() - 0.5) * 0.01;
            }
            target.m_147240_(1.2f, -dx, -dz);
        }
    }

    private void spawnAcidSlamParticles(ServerLevel level, Vec3 pos, float radius) {
        // Particle count scales with area: radius 4 gives 64 points and 5.5 gives 121.
        int particleCount = (int) (radius * radius * 4);

        for (int i = 0; i < particleCount; i++) {
            // Distance is uniform along the radius, so points cluster toward the center rather
            // than spreading evenly over the disk.
            double distance = level.f_46441_.nextDouble() * radius;
            double angle = level.f_46441_.nextDouble() * (float) (Math.PI * 2);
            double x = pos.f_82479_ + distance * Math.cos(angle);
            double z = pos.f_82481_ + distance * Math.sin(angle);

            BlockPos blockPos = new BlockPos(x, pos.f_82480_ - 1.0, z);
            // Walks down from one block below the slam height until m_46859_ fails or the level's
            // minimum height is reached, finding the surface under each point.
            while (blockPos.m_123342_() > level.m_141937_() && level.m_46859_(blockPos)) {
                blockPos = blockPos.m_7495_();
            }

            // Columns that reach the minimum height get no particles.
            if (blockPos.m_123342_() > level.m_141937_()) {
                BlockState blockState = level.m_8055_(blockPos);
                if (!blockState.m_60795_()) {
                    level.m_8767_(
                        new DustParticleOptions(new Vector3f(0.1f, 0.9f, 0.0f), 1.5f),
                        x, blockPos.m_123342_() + 0.5, z, 5, 0, 0.5, 0, 0.2
                    );

                    // About 30% of surface points also throw block particles matching the block
                    // found.
                    if (level.f_46441_.nextFloat() < 0.3f) {
                        level.m_8767_(
                            new BlockParticleOption(ParticleTypes.f_123794_, blockState),
                            x, blockPos.m_123342_() + 0.5, z, 8, 0.2, 0.5, 0.2, 0.3
                        );
                    }
                }
            }
        }

        // A final burst at the slam center spreads over half the radius on each horizontal axis.
        level.m_8767_(
            new DustParticleOptions(new Vector3f(0.0f, 1.0f, 0.2f), 2.0f),
            pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_, 20, radius * 0.5, 0.2, radius * 0.5, 0.05
        );

        // Pitch varies randomly between 0.4 and 0.6.
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                SoundEvents.f_11913_, SoundSource.HOSTILE, 0.6f, 0.4f + level.f_46441_.nextFloat() * 0.2f);
    }

    @Override
    public void m_8041_() {
        // Phase and targetPos are left as they are because the next start sets them again.
        this.getEntity().setAttackState((byte) 0);
        this.ticks = 0;
        this.recoveryTicks = 0;
    }
}
