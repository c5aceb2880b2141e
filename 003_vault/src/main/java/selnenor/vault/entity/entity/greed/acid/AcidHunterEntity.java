/*
 * Defines a mob with two timed attacks chosen by a synced byte: a spin that damages everything
 * close around it, and a volley of three acid orbs at its current target. startSpin or startShoot
 * sets the byte and zeroes attackTicks. Each server-side m_8107_ call then advances the counter,
 * fires hits or orbs on fixed ticks, and sets the byte back to ATTACK_NONE when that attack's
 * duration runs out. On clients the movement controller yields while the byte is non-zero. The
 * attack controller picks the matching one-shot clip and reloads it whenever the byte changes to
 * an attack.
 */
package selnenor.vault.entity.entity.greed.acid;

import com.mojang.math.Vector3f;

import selnenor.vault.entity.ai.greed.AcidHunterAttackGoal;
import selnenor.vault.entity.entity.greed.GreedEntity;

import java.util.List;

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

/**
 * Greed mob — AcidHunter.
 *
 * Attack types: spin (area hit around itself), shoot (three acid orbs).
 */
public class AcidHunterEntity extends GreedEntity {
    /**
     * Holds ATTACK_NONE, ATTACK_SPIN or ATTACK_SHOOT; synced so the client animation follows the
     * server's choice.
     */
    private static final EntityDataAccessor<Byte> ATTACK_TYPE = SynchedEntityData.m_135353_(AcidHunterEntity.class, EntityDataSerializers.f_135027_);

    public static final byte ATTACK_NONE = 0;
    public static final byte ATTACK_SPIN = 1;
    public static final byte ATTACK_SHOOT = 2;

    // Spin duration in ticks.
    private static final int SPIN_DURATION = 57;
    /**
     * Hits land at ticks 33 and 56; the second comes one tick before the spin ends at 57.
     */
    private static final int SPIN_HIT_FIRST = 33;
    private static final int SPIN_HIT_SECOND = 56;

    /**
     * Shoot ends at tick 11, one tick after the last orb at tick 10.
     */
    private static final int SHOOT_DURATION = 11;

    /**
     * Server-side tick count shared by both attacks. Each start method resets it, and so does the
     * end of each attack.
     */
    private int attackTicks;

    private static final AnimationBuilder WALK_ANIM = new AnimationBuilder()
            .addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder IDLE_ANIM = new AnimationBuilder()
            .addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP);

    private static final AnimationBuilder SPIN_ANIM = new AnimationBuilder()
            .addAnimation("spinattack", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
    private static final AnimationBuilder SHOOT_ANIM = new AnimationBuilder()
            .addAnimation("shoot", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

    /**
     * Client-side last byte seen by attackController. It starts at ATTACK_NONE, so the first
     * attack seen counts as a change.
     */
    private byte prevAttackType = ATTACK_NONE;

    public AcidHunterEntity(EntityType<? extends AcidHunterEntity> type, Level world) {
        super(type, world);
    }

    /**
     * f_22281_ is 5.0 here, so a spin hit deals 5.0 × 1.4 = 7.0 unless modifiers change the
     * attribute.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 25.0D)
                .m_22268_(Attributes.f_22279_, 0.35D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22284_, 3.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACK_TYPE, ATTACK_NONE);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new AcidHunterAttackGoal(this));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Either start method replaces a running attack and restarts the counter, so the new attack's
     * schedule counts from zero.
     */
    public void startSpin() {
        this.f_19804_.m_135381_(ATTACK_TYPE, ATTACK_SPIN);
        this.attackTicks = 0;
    }

    public void startShoot() {
        this.f_19804_.m_135381_(ATTACK_TYPE, ATTACK_SHOOT);
        this.attackTicks = 0;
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

        // Runs only while the level's f_46443_ flag is false. The byte decides which schedule the
        // shared counter follows, so only one attack advances at a time.
        if (!this.f_19853_.f_46443_ && this.isAttacking()) {
            this.attackTicks++;

            byte attack = this.getAttackType();
            if (attack == ATTACK_SPIN) {
                if (this.attackTicks == SPIN_HIT_FIRST || this.attackTicks == SPIN_HIT_SECOND) {
                    this.performSpinHit();
                }
                if (this.attackTicks >= SPIN_DURATION) {
                    this.f_19804_.m_135381_(ATTACK_TYPE, ATTACK_NONE);
                    this.attackTicks = 0;
                }
            } else if (attack == ATTACK_SHOOT) {
                // Three orbs: straight, then angled left and right.
                if (this.attackTicks == 4 || this.attackTicks == 7 || this.attackTicks == 10) {
                    // Tick 4 fires straight (0°), tick 7 at -10° and tick 10 at +10°.
                    this.fireOrb(this.attackTicks == 4 ? 0.0F : this.attackTicks == 7 ? -10.0F : 10.0F);
                }
                if (this.attackTicks >= SHOOT_DURATION) {
                    this.f_19804_.m_135381_(ATTACK_TYPE, ATTACK_NONE);
                    this.attackTicks = 0;
                }
            }
        }
    }

    /**
     * Has no facing test, so it reaches all around the mob. The box is grown 4 sideways and 1
     * vertically, and a m_20280_ above range squared (16) drops the box corners.
     */
    private void performSpinHit() {
        final double range = 4.0;
        final float damage = (float) this.m_21133_(Attributes.f_22281_) * 1.4F;

        AABB area = this.m_142469_().m_82377_(range, 1.0, range);
        List<LivingEntity> targets = this.f_19853_.m_6443_(LivingEntity.class, area, this::canHitTarget);

        for (LivingEntity target : targets) {
            if (this.m_20280_(target) > range * range) continue;
            target.m_6469_(DamageSource.m_19370_(this), damage);
            // Knockback strength 0.8, almost twice the melee mob's 0.45, along the
            // mob-minus-target x/z offset.
            target.m_147240_(0.8F, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
        }

        // Wider effects than the melee hit: 12 puffs spread 1.5 horizontally, and 15 dust specks
        // of size 1.2 spread 2.5.
        if (this.f_19853_ instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123766_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 12, 1.5, 0.0, 1.5, 0.0);
            server.m_8767_(new DustParticleOptions(new Vector3f(0.1F, 0.9F, 0.0F), 1.2F), this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 15, 2.5, 0.3, 2.5, 0.05);
        }
    }

    /**
     * Aims from the mob's m_146892_ point to the target's and normalises the result, so the orb's
     * speed of 1.1 does not depend on distance.
     */
    private void fireOrb(float yawOffsetDeg) {
        LivingEntity target = this.m_5448_();
        // With no current target no orb is made, but the counter keeps running and the shoot
        // attack still ends at tick 11.
        if (target == null) return;

        AcidOrbEntity orb = new AcidOrbEntity(this.f_19853_, this);
        Vec3 dir = target.m_146892_().m_82546_(this.m_146892_()).m_82541_();
        if (yawOffsetDeg != 0.0F) {
            // Rotate the direction around the vertical axis.
            double cos = Math.cos(Math.toRadians(yawOffsetDeg));
            double sin = Math.sin(Math.toRadians(yawOffsetDeg));
            // Rotates (x, z) in the plane and keeps y, so vertical aim is unchanged. For example,
            // dir (0, 0, 1) at +10° gives about (-0.174, 0, 0.985), still of length 1.
            dir = new Vec3(dir.f_82479_ * cos - dir.f_82481_ * sin, dir.f_82480_, dir.f_82479_ * sin + dir.f_82481_ * cos);
        }

        // Places the orb one unit out along the horizontal part of dir, at m_20188_ height, rather
        // than at the mob's centre.
        orb.m_6034_(this.m_20185_() + dir.f_82479_, this.m_20188_(), this.m_20189_() + dir.f_82481_);
        orb.m_20256_(dir.m_82490_(1.1D));
        this.f_19853_.m_7967_(orb);
    }

    @Override
    public void registerControllers(AnimationData data) {
        // Movement blends over 5 ticks; Attack uses 0 so attack clips start at once.
        data.addAnimationController(new AnimationController<>(this, "Movement", 5, this::movementController));
        data.addAnimationController(new AnimationController<>(this, "Attack", 0, this::attackController));
    }

    private <T extends IAnimatable> PlayState movementController(AnimationEvent<T> event) {
        // Movement animation stops during attacks so the attack controller can "own" the pose.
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
        AnimationController<T> c = event.getController();
        byte type = this.getAttackType();
        // A switch to spin or shoot, including straight from one to the other, calls
        // markNeedsReload so the PLAY_ONCE clip restarts. A switch to none only records the value,
        // so the next attack again counts as a change.
        if (type != prevAttackType) {
            prevAttackType = type;
            if (type != ATTACK_NONE) {
                c.markNeedsReload();
            }
        }

        if (type == ATTACK_SPIN) {
            c.setAnimation(SPIN_ANIM);
            return PlayState.CONTINUE;
        }

        if (type == ATTACK_SHOOT) {
            c.setAnimation(SHOOT_ANIM);
            return PlayState.CONTINUE;
        }

        // With ATTACK_NONE, STOP hands the pose back to the movement controller.
        return PlayState.STOP;
    }

    @Override
    public int tickTimer() {
        return this.f_19797_;
    }
}
