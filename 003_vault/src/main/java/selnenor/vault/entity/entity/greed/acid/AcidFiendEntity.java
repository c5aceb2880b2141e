/*
 * Defines a melee mob whose attack is a synced boolean plus a server-side tick counter. A call to
 * startAttack sets the flag. Each later server-side m_8107_ call advances attackTicks, runs
 * performAttackHit at ticks 4 and 16, and clears the flag at 24. Clients read the same flag in two
 * GeckoLib controllers. The movement controller steps aside while the flag is true, and the attack
 * controller restarts the one-shot attack clip each time the flag turns on.
 */
package selnenor.vault.entity.entity.greed.acid;

import com.mojang.math.Vector3f;

import selnenor.vault.entity.ai.greed.AcidFiendAttackGoal;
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
 * Greed mob — AcidFiend: melee attacker.
 *
 * Server-side: an attack is started, then hits are checked at fixed ticks. Client visuals are animation-only.
 */
public class AcidFiendEntity extends GreedEntity {
    /**
     * Synced so that clients drive the attack animation from the same flag the server sets;
     * m_8097_ registers it with the default false.
     */
    private static final EntityDataAccessor<Boolean> ATTACKING = SynchedEntityData.m_135353_(AcidFiendEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Ticks from startAttack until the flag clears. With hits at 4 and 16, ticks 17 to 24 are a
     * recovery of 8 ticks with no hit.
     */
    public static final int ATTACK_DURATION = 24;
    // Two hits during the attack.
    public static final int ATTACK_HIT_FIRST = 4;
    public static final int ATTACK_HIT_SECOND = 16;

    /**
     * Server-side count of ticks since startAttack; it is not synced, so clients only see the
     * boolean.
     */
    private int attackTicks;
    /**
     * Client-side memory of the flag from the previous attackController call, used to spot the
     * off-to-on edge.
     */
    private boolean wasAttacking;

    public AcidFiendEntity(EntityType<? extends AcidFiendEntity> type, Level world) {
        super(type, world);
    }

    /**
     * The f_22281_ value of 4.0 is what performAttackHit scales, giving 4.0 × 0.85 = 3.4 damage
     * per hit unless modifiers change the attribute.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 24.0D)
                .m_22268_(Attributes.f_22279_, 0.33D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 28.0D)
                .m_22268_(Attributes.f_22284_, 3.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ATTACKING, false);
    }

    @Override
    protected void m_8099_() {
        // The attack goal gets number 1 in f_21345_, ahead of wandering (7) and the two looking
        // goals (8); f_21346_ holds the retaliation and player target goals.
        this.f_21345_.m_25352_(1, new AcidFiendAttackGoal(this));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Calling this mid-attack restarts the 24-tick cycle, so both hits can land again. The flag
     * never drops, though, so clients see no new edge and the clip is not reloaded.
     */
    public void startAttack() {
        this.f_19804_.m_135381_(ATTACKING, true);
        this.attackTicks = 0;
    }

    public boolean isAttacking() {
        return this.f_19804_.m_135370_(ATTACKING);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Runs only while the level's f_46443_ flag is false. Example after startAttack: calls 1
        // to 3 do nothing, call 4 hits, call 16 hits, and call 24 clears the flag and zeroes the
        // counter.
        if (!this.f_19853_.f_46443_ && this.isAttacking()) {
            this.attackTicks++;
            if (this.attackTicks == ATTACK_HIT_FIRST || this.attackTicks == ATTACK_HIT_SECOND) {
                this.performAttackHit();
            }
            if (this.attackTicks >= ATTACK_DURATION) {
                this.f_19804_.m_135381_(ATTACKING, false);
                this.attackTicks = 0;
            }
        }
    }

    /**
     * Gathers canHitTarget entities in a box grown by 2.75 sideways and 1.0 vertically, then keeps
     * only those passing a radius test and a facing test, which drops the box corners.
     */
    private void performAttackHit() {
        final double range = 2.75;
        final float damage = (float) this.m_21133_(Attributes.f_22281_) * 0.85F;

        AABB area = this.m_142469_().m_82377_(range, 1.0, range);
        List<LivingEntity> targets = this.f_19853_.m_6443_(LivingEntity.class, area, this::canHitTarget);
        Vec3 look = this.m_20154_();

        // Only hit targets within range and roughly in front.
        for (LivingEntity target : targets) {
            Vec3 delta = target.m_20182_().m_82546_(this.m_20182_());
            // delta.m_82556_() is compared with range squared (2.75² = 7.5625), so no square root
            // is taken. The second test needs look against the unit delta to reach at least -0.15,
            // which lets slightly-behind targets pass as well as those strictly ahead.
            if (delta.m_82556_() <= range * range && look.m_82526_(delta.m_82541_()) >= -0.15) {
                target.m_6469_(DamageSource.m_19370_(this), damage);
                // Knockback of strength 0.45 along the mob-minus-target offset on x and z.
                target.m_147240_(0.45F, this.m_20185_() - target.m_20185_(), this.m_20189_() - target.m_20189_());
            }
        }

        // Effects are sent only through a ServerLevel: one puff 1.1 above the feet, and eight
        // green dust specks of size 1.0 spread 0.8 wide and 0.25 high.
        if (this.f_19853_ instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123766_, this.m_20185_(), this.m_20186_() + 1.1, this.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
            server.m_8767_(new DustParticleOptions(new Vector3f(0.2F, 0.9F, 0.0F), 1.0F), this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 8, 0.8, 0.25, 0.8, 0.02);
        }
    }

    @Override
    public void registerControllers(AnimationData data) {
        // Movement blends over 5 ticks; Attack uses 0 so the attack pose starts at once.
        data.addAnimationController(new AnimationController<>(this, "Movement", 5, this::movementController));
        data.addAnimationController(new AnimationController<>(this, "Attack", 0, this::attackController));
    }

    private static final AnimationBuilder WALK_ANIM = new AnimationBuilder()
            .addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder IDLE_ANIM = new AnimationBuilder()
            .addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder ATTACK_ANIM = new AnimationBuilder()
            .addAnimation("attack", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

    private <T extends IAnimatable> PlayState movementController(AnimationEvent<T> event) {
        // Returning STOP while attacking leaves the pose to the attack controller.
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

    /**
     * Plays ATTACK_ANIM while the flag is on and returns STOP once it clears. Because the clip is
     * PLAY_ONCE, the reload on each rising edge is what lets a later attack play it from the start
     * instead of leaving it at its end.
     */
    private <T extends IAnimatable> PlayState attackController(AnimationEvent<T> event) {
        AnimationController<T> c = event.getController();
        boolean attack = isAttacking();
        if (attack) {
            if (!wasAttacking) {
                // Reset on each transition from not-attacking -> attacking.
                c.markNeedsReload();
            }
            wasAttacking = true;
            c.setAnimation(ATTACK_ANIM);
            return PlayState.CONTINUE;
        }
        // Clearing wasAttacking here makes the next true flag count as a new attack.
        wasAttacking = false;
        return PlayState.STOP;
    }

    @Override
    public int tickTimer() {
        return this.f_19797_;
    }
}
