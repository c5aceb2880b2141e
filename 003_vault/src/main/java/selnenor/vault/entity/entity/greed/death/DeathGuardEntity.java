/*
 * Runs a melee mob with two timed attacks, a slash and a kick, whose active kind lives in a
 * synchronized byte that the animation controllers also read. startAttack stores the kind and
 * resets the tick counter. Each m_8107_ call that passes the early-return checks then advances
 * attackTicks, fires hits on fixed ticks and calls finishAttack once the attack's duration is
 * reached. A kick first captures a horizontal path and yaw, then moves the entity along that path
 * each tick from a keyframe table and keeps its rotation fixed. Slash and kick hits share
 * performSweepHit, which filters nearby entities by distance and facing before damaging them and
 * knocking them back.
 */
package selnenor.vault.entity.entity.greed.death;

import com.mojang.math.Vector3f;

import selnenor.vault.entity.ai.greed.DeathGuardAttackGoal;
import selnenor.vault.entity.entity.greed.GreedEntity;
import selnenor.vault.util.damage.DamageUtil;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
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

public class DeathGuardEntity extends GreedEntity {

    /**
     * Holds the attack kind, one of the ATTACK_ constants. m_8097_ registers it as ATTACK_NONE,
     * and both the tick logic and attackController read it.
     */
    private static final EntityDataAccessor<Byte> ATTACK_TYPE =
            SynchedEntityData.m_135353_(DeathGuardEntity.class, EntityDataSerializers.f_135027_);

    /**
     * isAttacking treats any value other than ATTACK_NONE as active, but only ATTACK_SLASH and
     * ATTACK_KICK have timing branches in m_8107_.
     */
    public static final byte ATTACK_NONE = 0;
    public static final byte ATTACK_SLASH = 1;
    public static final byte ATTACK_KICK = 2;

    /**
     * These counts are in attack ticks. The counter is incremented before it is checked, so the
     * close slash lands on the 8th counted tick after startAttack, the normal slash on the 18th,
     * and the attack ends on the 23rd.
     */
    private static final int SLASH_DURATION = 23;
    private static final int SLASH_CLOSE_HIT_TICK = 8;
    private static final int SLASH_NORMAL_HIT_TICK = 18;

    /**
     * The close kick hits on tick 2, the first full kick on 15 and the heavy second kick on 24. On
     * tick 27 the entity is moved to the end point and the attack is cleared.
     */
    private static final int KICK_DURATION = 27;
    private static final int KICK_CLOSE_HIT_TICK = 2;
    private static final int KICK_FIRST_HIT_TICK = 15;
    private static final int KICK_SECOND_HIT_TICK = 24;

    private static final double KICK_FIRST_LUNGE_DISTANCE = 0.79968750;
    private static final double KICK_RECOVERY_DISTANCE = 0.11968750;
    private static final double KICK_SECOND_LUNGE_DISTANCE = 0.85500000;
    /**
     * Equals the three lengths above added together (0.7996875 + 0.1196875 + 0.855) and the last
     * KICK_MOTION_DISTANCES entry, so getKickProgress reaches exactly 1.0 at KICK_DURATION.
     */
    private static final double KICK_TOTAL_DISTANCE = 1.774375;

    // Keyframes of the kick: distance travelled along the kick direction at each attack tick
    private static final int[] KICK_MOTION_TICKS = {
            0,
            KICK_CLOSE_HIT_TICK - 1,
            KICK_CLOSE_HIT_TICK,
            KICK_CLOSE_HIT_TICK + 2,
            KICK_CLOSE_HIT_TICK + 6,
            KICK_CLOSE_HIT_TICK + 9,
            KICK_CLOSE_HIT_TICK + 12,
            KICK_FIRST_HIT_TICK,
            KICK_FIRST_HIT_TICK + 5,
            KICK_FIRST_HIT_TICK + 7,
            KICK_SECOND_HIT_TICK + 1,
            KICK_DURATION
    };

    /**
     * Pairs index by index with KICK_MOTION_TICKS, which works out to 0, 1, 2, 4, 8, 11, 14, 15,
     * 20, 22, 25, 27. Both arrays must keep the same length, and the ticks must strictly increase,
     * because getKickProgress divides by each gap between ticks.
     */
    private static final double[] KICK_MOTION_DISTANCES = {
            0.0,
            0.0625,
            0.1875,
            0.25,
            0.290625,
            0.3515625,
            0.741875,
            0.7996875,
            0.8821875,
            0.919375,
            1.6365625,
            1.774375
    };

    private static final AnimationBuilder WALK_ANIM = new AnimationBuilder()
            .addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);

    /**
     * Attack animations play once. attackController marks its controller for reload whenever it
     * sees the kind change to a value other than ATTACK_NONE.
     */
    private static final AnimationBuilder SLASH_ANIM = new AnimationBuilder()
            .addAnimation("attack", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

    private static final AnimationBuilder KICK_ANIM = new AnimationBuilder()
            .addAnimation("kick", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

    /**
     * Counts ticks in the current attack, advanced only in m_8107_ and reset to 0 by startAttack
     * and finishAttack. Unlike ATTACK_TYPE, it is not synchronized.
     */
    private int attackTicks;
    /**
     * The last attack kind attackController saw, kept apart from ATTACK_TYPE so that a change
     * between animation callbacks can be detected.
     */
    private byte previousAttackType = ATTACK_NONE;

    /**
     * The kick path set by captureKickVector: a horizontal unit direction, plus start and end
     * points 1.774375 apart. The reset value means no kick path, and getActiveFacingDirection then
     * falls back to the look direction.
     */
    private Vec3 kickDirection = Vec3.f_82478_;
    private Vec3 kickStartPosition = Vec3.f_82478_;
    private Vec3 kickEndPosition = Vec3.f_82478_;
    /**
     * The yaw that faceKickDirection writes into every rotation field. resetKickState sets it from
     * m_146908_.
     */
    private float kickYaw;

    public DeathGuardEntity(EntityType<? extends DeathGuardEntity> type, Level level) {
        super(type, level);
    }

    /**
     * These values sit on top of Monster.m_33035_. performSweepHit multiplies the
     * Attributes.f_22281_ value, 6.0 here, by each hit's damage multiplier.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 34.0)
                .m_22268_(Attributes.f_22279_, 0.35)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22284_, 5.0)
                .m_22268_(Attributes.f_22278_, 0.25);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts the entity with ATTACK_NONE, so isAttacking is false until startAttack runs.
        this.f_19804_.m_135372_(ATTACK_TYPE, ATTACK_NONE);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new DeathGuardAttackGoal(this));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Calling this mid-attack restarts the counter. A kick captures its path and yaw now, from the
     * current target or look direction. Any other kind clears the kick state so that an old
     * direction cannot steer the facing check for hits.
     */
    public void startAttack(byte attackType) {
        this.f_19804_.m_135381_(ATTACK_TYPE, attackType);
        this.attackTicks = 0;
        this.m_20256_(Vec3.f_82478_);
        if (attackType == ATTACK_KICK) {
            this.captureKickVector();
        } else {
            this.resetKickState();
        }
    }

    public byte getAttackType() {
        return this.f_19804_.m_135370_(ATTACK_TYPE);
    }

    public boolean isAttacking() {
        return this.getAttackType() != ATTACK_NONE;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // The attack timeline runs only when f_19853_.f_46443_ is false, an attack is set and
        // m_6084_ is true; otherwise attackTicks stays as it is.
        if (this.f_19853_.f_46443_ || !this.isAttacking() || !this.m_6084_()) return;

        this.attackTicks++;
        byte attackType = this.getAttackType();

        if (attackType == ATTACK_SLASH) {
            if (this.attackTicks == SLASH_CLOSE_HIT_TICK) {
                this.performSlashHit(true);
            }
            if (this.attackTicks == SLASH_NORMAL_HIT_TICK) {
                this.performSlashHit(false);
            }
            if (this.attackTicks >= SLASH_DURATION) {
                this.finishAttack();
            }
        } else if (attackType == ATTACK_KICK) {
            // Movement runs before the hit checks, so each kick hit is measured from the position
            // reached on that same tick.
            this.updateKickMovement();
            if (this.attackTicks == KICK_CLOSE_HIT_TICK) {
                this.performKickHit(true, false);
            }
            if (this.attackTicks == KICK_FIRST_HIT_TICK) {
                this.performKickHit(false, false);
            }
            if (this.attackTicks == KICK_SECOND_HIT_TICK) {
                this.performKickHit(false, true);
            }
            if (this.attackTicks >= KICK_DURATION) {
                // The final move has to come before finishAttack, because finishAttack clears the
                // direction and end point that finishKickMovement reads.
                this.finishKickMovement();
                this.finishAttack();
            }
        }
    }

    /**
     * The direction points toward the target with y removed. If there is no target, or the target
     * is almost straight above or below (squared horizontal length under 1.0E-4), the flattened
     * look direction is used instead.
     */
    private void captureKickVector() {
        LivingEntity target = this.m_5448_();
        Vec3 direction = target == null ? this.m_20154_() : target.m_20182_().m_82546_(this.m_20182_());
        direction = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);

        if (direction.m_82556_() < 1.0E-4D) {
            direction = new Vec3(this.m_20154_().f_82479_, 0.0D, this.m_20154_().f_82481_);
        }

        this.kickDirection = direction.m_82541_();
        this.kickStartPosition = this.m_20182_();
        // The end point lies KICK_TOTAL_DISTANCE along the unit direction. It is fixed here, so a
        // target that moves does not bend the path.
        this.kickEndPosition = this.kickStartPosition.m_82549_(this.kickDirection.m_82490_(KICK_TOTAL_DISTANCE));
        // Angle from the direction's z and x components, turned from radians into degrees by the
        // 180/PI factor and then shifted by -90.
        this.kickYaw = (float) (Mth.m_14136_(this.kickDirection.f_82481_, this.kickDirection.f_82479_) * (180.0F / Math.PI)) - 90.0F;
        this.faceKickDirection();
    }

    /**
     * Ends both slashes and kicks. It clears the kind, the counter and the kick state together.
     */
    private void finishAttack() {
        this.f_19804_.m_135381_(ATTACK_TYPE, ATTACK_NONE);
        this.attackTicks = 0;
        this.resetKickState();
    }

    private void resetKickState() {
        this.kickDirection = Vec3.f_82478_;
        this.kickStartPosition = Vec3.f_82478_;
        this.kickEndPosition = Vec3.f_82478_;
        // kickYaw takes the current m_146908_ value instead of keeping the angle from the last
        // kick.
        this.kickYaw = this.m_146908_();
    }

    /**
     * Moves the entity toward the interpolated point with a collision-checked move instead of
     * pushing it with velocity, so walls stop it. The current Y is kept, so vertical motion still
     * comes from normal physics.
     */
    private void updateKickMovement() {
        double progress = this.getKickProgress(this.attackTicks);
        // No move happens at zero progress or when no kick direction was captured.
        if (progress <= 0.0D || this.kickDirection.m_82556_() < 1.0E-4D) return;

        Vec3 currentPosition = this.m_20182_();
        // Each tick aims at the point planned from the start position instead of stepping by fixed
        // amounts, so a tick where movement is blocked does not shift the later targets.
        Vec3 expectedPosition = this.kickStartPosition.m_165921_(this.kickEndPosition, progress);
        Vec3 nextPosition = new Vec3(expectedPosition.f_82479_, currentPosition.f_82480_, expectedPosition.f_82481_);

        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
        this.m_6478_(MoverType.SELF, nextPosition.m_82546_(currentPosition));
        this.faceKickDirection();
    }

    /**
     * Moves to the exact end point on the final tick, as far as blocks allow. A near-zero
     * kickDirection means no kick path was captured.
     */
    private void finishKickMovement() {
        if (this.kickDirection.m_82556_() < 1.0E-4D) return;

        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
        // Only the x and z differences are passed, with y set to 0.0, so the last step cannot
        // change height.
        this.m_6478_(MoverType.SELF, new Vec3(this.kickEndPosition.f_82479_ - this.m_20185_(), 0.0D, this.kickEndPosition.f_82481_ - this.m_20189_()));
        this.faceKickDirection();
    }

    /**
     * Maps an attack tick to the fraction, from 0 to 1, of KICK_TOTAL_DISTANCE covered by then,
     * using the first keyframe segment whose end tick is not below attackTick. Example for tick 5:
     * the segment is 4..8, segmentProgress is (5-4)/4 = 0.25, distances run from 0.25 to 0.290625,
     * and blending them gives 0.26015625 / 1.774375 ≈ 0.147.
     */
    private double getKickProgress(int attackTick) {
        if (attackTick <= KICK_MOTION_TICKS[0]) return 0.0D;
        if (attackTick >= KICK_MOTION_TICKS[KICK_MOTION_TICKS.length - 1]) return 1.0D;

        for (int index = 1; index < KICK_MOTION_TICKS.length; index++) {
            int startTick = KICK_MOTION_TICKS[index - 1];
            int endTick = KICK_MOTION_TICKS[index];
            if (attackTick <= endTick) {
                float segmentProgress = (float) (attackTick - startTick) / (float) (endTick - startTick);
                double startDistance = KICK_MOTION_DISTANCES[index - 1];
                double endDistance = KICK_MOTION_DISTANCES[index];
                // The blend is worked out in float and only then divided by the double total.
                return Mth.m_14179_(segmentProgress, (float) startDistance, (float) endDistance) / KICK_TOTAL_DISTANCE;
            }
        }

        return 1.0D;
    }

    /**
     * A close slash has range 1.85, 0.85x damage, 0.30 knockback and a facing threshold of 0.20. A
     * normal slash reaches 2.90 with 1.10x damage and 0.70 knockback, and it also takes targets
     * down to -0.15, slightly behind its side.
     */
    private void performSlashHit(boolean closeRange) {
        double range = closeRange ? 1.85D : 2.90D;
        float damageMultiplier = closeRange ? 0.85F : 1.10F;
        float knockback = closeRange ? 0.30F : 0.70F;

        this.performSweepHit(range, damageMultiplier, knockback, closeRange ? 0.20D : -0.15D);
        this.spawnSweepParticles(closeRange ? 1 : 2, 0.82F, 0.82F, 0.82F, closeRange ? 8 : 12);
    }

    /**
     * Close kick: range 1.70, 0.80x damage, 0.35 knockback. First kick: 2.85, 1.00x, 0.80. Heavy
     * second kick: 2.85, 1.20x, 1.00. closeRange wins if both flags are true. The sweep count is 4
     * and the dust count 16 only for heavyKick.
     */
    private void performKickHit(boolean closeRange, boolean heavyKick) {
        double range = closeRange ? 1.70D : 2.85D;
        float damageMultiplier = closeRange ? 0.80F : heavyKick ? 1.20F : 1.00F;
        float knockback = closeRange ? 0.35F : heavyKick ? 1.00F : 0.80F;

        this.performSweepHit(range, damageMultiplier, knockback, closeRange ? 0.25D : -0.20D);
        this.spawnSweepParticles(heavyKick ? 4 : 3, 0.95F, 0.95F, 0.95F, heavyKick ? 16 : 12);
    }

    /**
     * The query box is m_142469_ grown by range, 1.0, range. Hits are then limited by squared
     * distance between positions: at range 2.90, a target 3.0 away is skipped because 9.0 > 8.41.
     * Targets at the exact same position are skipped before their direction is normalized.
     */
    private void performSweepHit(double range, float damageMultiplier, float knockback, double facingThreshold) {
        float damage = (float) this.m_21133_(Attributes.f_22281_) * damageMultiplier;
        AABB area = this.m_142469_().m_82377_(range, 1.0D, range);
        Vec3 facing = this.getActiveFacingDirection();

        for (LivingEntity target : this.f_19853_.m_6443_(LivingEntity.class, area, candidate -> this.canHitTarget(candidate))) {
            Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
            if (toTarget.m_82556_() > range * range || toTarget.m_82556_() < 1.0E-4D) continue;
            // Skips targets whose m_82526_ value, taken from the facing and the unit direction to
            // the target, is below facingThreshold.
            if (facing.m_82526_(toTarget.m_82541_()) < facingThreshold) continue;

            // damage is worked out once per sweep, before the loop, and is shared by every target.
            DamageUtil.shotgunAttack(target, entity -> entity.m_6469_(DamageSource.m_19370_(this), damage));
            // Knockback uses this entity's x and z minus the target's, scaled by the knockback
            // value for the hit.
            target.m_147240_(knockback, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
        }
    }

    /**
     * Kick hits use the captured kick direction. Other hits use the flattened look direction, or
     * +z when the look has no horizontal part.
     */
    private Vec3 getActiveFacingDirection() {
        if (this.kickDirection.m_82556_() >= 1.0E-4D) {
            return this.kickDirection;
        }

        Vec3 lookDirection = this.m_20154_();
        Vec3 horizontalLookDirection = new Vec3(lookDirection.f_82479_, 0.0D, lookDirection.f_82481_);
        if (horizontalLookDirection.m_82556_() < 1.0E-4D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }

        return horizontalLookDirection.m_82541_();
    }

    /**
     * Writes kickYaw through m_146922_ and into the five rotation fields, so none of them keeps an
     * older angle during the kick.
     */
    private void faceKickDirection() {
        this.m_146922_(this.kickYaw);
        this.f_19859_ = this.kickYaw;
        this.f_20883_ = this.kickYaw;
        this.f_20884_ = this.kickYaw;
        this.f_20885_ = this.kickYaw;
        this.f_20886_ = this.kickYaw;
    }

    /**
     * Spawns nothing unless f_19853_ is a ServerLevel. It sends two bursts, at 1.2 and 1.0 above
     * the entity's y, with spreads of 0.4/0.2/0.4 and 0.9/0.3/0.9.
     */
    private void spawnSweepParticles(int sweepCount, float red, float green, float blue, int dustCount) {
        if (this.f_19853_ instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123766_, this.m_20185_(), this.m_20186_() + 1.2D, this.m_20189_(), sweepCount, 0.4D, 0.2D, 0.4D, 0.0D);
            server.m_8767_(new DustParticleOptions(new Vector3f(red, green, blue), 1.1F), this.m_20185_(), this.m_20186_() + 1.0D, this.m_20189_(), dustCount, 0.9D, 0.3D, 0.9D, 0.03D);
        }
    }

    @Override
    public void registerControllers(AnimationData data) {
        // Movement blends over 5.0 ticks, while Attack uses 0.0, so attack animations switch in
        // with no transition.
        data.addAnimationController(new AnimationController<>(this, "Movement", 5.0F, this::movementController));
        data.addAnimationController(new AnimationController<>(this, "Attack", 0.0F, this::attackController));
    }

    /**
     * Stops walking during any attack so the two controllers never play at once; otherwise the
     * walk loops only while event.isMoving() holds.
     */
    private <T extends IAnimatable> PlayState movementController(AnimationEvent<T> event) {
        if (this.isAttacking()) {
            return PlayState.STOP;
        }

        if (event.isMoving()) {
            event.getController().setAnimation(WALK_ANIM);
            return PlayState.CONTINUE;
        }

        return PlayState.STOP;
    }

    private <T extends IAnimatable> PlayState attackController(AnimationEvent<T> event) {
        AnimationController<T> controller = event.getController();
        byte attackType = this.getAttackType();

        // A change to an attack kind reloads the controller, so the play-once animation starts
        // from its beginning. A change back to ATTACK_NONE only updates the stored value.
        if (attackType != this.previousAttackType) {
            this.previousAttackType = attackType;
            if (attackType != ATTACK_NONE) {
                controller.markNeedsReload();
            }
        }

        if (attackType == ATTACK_SLASH) {
            controller.setAnimation(SLASH_ANIM);
            return PlayState.CONTINUE;
        }

        if (attackType == ATTACK_KICK) {
            controller.setAnimation(KICK_ANIM);
            return PlayState.CONTINUE;
        }

        return PlayState.STOP;
    }

    @Override
    public int tickTimer() {
        // Returns the inherited f_19797_ counter unchanged.
        return this.f_19797_;
    }
}
