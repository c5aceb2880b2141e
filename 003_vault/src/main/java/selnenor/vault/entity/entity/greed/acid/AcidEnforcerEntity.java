/*
 * Greed monster that casts two timed spells, a single-target bolt and an area burst around its
 * target, and can also repulse everything near itself. A cast starts through startCast, which
 * writes the cast type into synced entity data. On the server, each AI step counts ticks, fires
 * the spell effect once on a fixed tick and clears the type when the cast's duration runs out. On
 * the client, the same synced type drives the animation controllers, which pause the walk and idle
 * animations and replay the matching cast animation.
 */
package selnenor.vault.entity.entity.greed.acid;

import com.mojang.math.Vector3f;

import selnenor.vault.entity.ai.greed.AcidEnforcerCastGoal;
import selnenor.vault.entity.entity.greed.GreedEntity;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModSounds;
import selnenor.vault.skill.ability.effect.spi.AbstractSmiteAbility;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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

public class AcidEnforcerEntity extends GreedEntity {
    /**
     * Synced byte holding CAST_NONE, CAST_BOLT or CAST_AREA so the server and clients see the same
     * current cast.
     */
    private static final EntityDataAccessor<Byte> CAST_TYPE = SynchedEntityData.m_135353_(AcidEnforcerEntity.class, EntityDataSerializers.f_135027_);

    public static final byte CAST_NONE = 0;
    public static final byte CAST_BOLT = 1;
    public static final byte CAST_AREA = 2;

    /**
     * Counted in AI steps from startCast: the bolt lands on its 8th step and ends on its 14th, and
     * the area effect lands on its 6th step and ends on its 13th.
     */
    private static final int CAST_BOLT_DURATION = 14;
    private static final int CAST_BOLT_EFFECT_TICK = 8;
    private static final int CAST_AREA_DURATION = 13;
    private static final int CAST_AREA_EFFECT_TICK = 6;

    /**
     * Server-side cast progress, reset by startCast and when a cast ends; it is not synced, so the
     * client relies on the cast type alone.
     */
    private int castTicks;
    private boolean effectApplied;

    private static final AnimationBuilder WALK_ANIM = new AnimationBuilder().addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder IDLE_ANIM = new AnimationBuilder().addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder CAST1_ANIM = new AnimationBuilder().addAnimation("cast1", ILoopType.EDefaultLoopTypes.PLAY_ONCE);
    private static final AnimationBuilder CAST2_ANIM = new AnimationBuilder().addAnimation("cast2", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

    /**
     * Last cast type seen by the attack controller, used to spot when a new cast begins.
     */
    private byte prevCastType = 0;

    public AcidEnforcerEntity(EntityType<? extends AcidEnforcerEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Tougher than the greed base, with 28 health, 0.26 speed, 32 follow range and 3 armor.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 28.0D)
            .m_22268_(Attributes.f_22279_, 0.26D)
            .m_22268_(Attributes.f_22281_, 3.0D)
            .m_22268_(Attributes.f_22277_, 32.0D)
            .m_22268_(Attributes.f_22284_, 3.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the cast type as CAST_NONE so the entity starts out not casting.
        this.f_19804_.m_135372_(CAST_TYPE, CAST_NONE);
    }

    @Override
    protected void m_8099_() {
        // Replaces the base goal setup entirely; the cast goal at priority 1 outranks the stroll
        // and look goals, and the target goals match the base ones.
        this.f_21345_.m_25352_(1, new AcidEnforcerCastGoal(this));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]).m_26044_(new Class[0]));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal(this, Player.class, true));
    }

    public void startCast(byte type) {
        // Resetting both counters lets a new cast start cleanly even if one was running, and
        // setting the synced type starts the cast animation on clients.
        this.f_19804_.m_135381_(CAST_TYPE, type);
        this.castTicks = 0;
        this.effectApplied = false;
    }

    public byte getCastType() {
        return this.f_19804_.m_135370_(CAST_TYPE);
    }

    public boolean isCasting() {
        return this.getCastType() != CAST_NONE;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // Runs only on the server; the client never advances castTicks.
        if (!this.f_19853_.f_46443_ && this.isCasting()) {
            this.castTicks++;
            byte type = this.getCastType();

            // castTicks matches the effect tick on just one step, and effectApplied also blocks
            // repeats until the next startCast. For example, startCast(CAST_BOLT) sets 0, the
            // first step makes it 1, step 8 fires the bolt and step 14 clears the type.
            if (type == CAST_BOLT && this.castTicks == CAST_BOLT_EFFECT_TICK && !this.effectApplied) {
                this.applyDirectBolt();
                this.effectApplied = true;
            } else if (type == CAST_AREA && this.castTicks == CAST_AREA_EFFECT_TICK && !this.effectApplied) {
                this.applyAreaEffect();
                this.effectApplied = true;
            }

            // Any type other than CAST_BOLT uses the area duration.
            int duration = (type == CAST_BOLT) ? CAST_BOLT_DURATION : CAST_AREA_DURATION;
            if (this.castTicks >= duration) {
                this.f_19804_.m_135381_(CAST_TYPE, CAST_NONE);
                this.castTicks = 0;
            }
        }
    }

    private void applyDirectBolt() {
        // With no target the cast still runs its timer but does nothing here.
        LivingEntity target = this.m_5448_();
        if (target == null) return;

        AbstractSmiteAbility.SmiteBolt bolt = ModEntities.SMITE_ABILITY_BOLT.m_20615_(this.f_19853_);
        // The bolt entity is tinted 0x00FF00 and placed at the target's position before it is
        // added to the world; if creation returns null, only the spawn is skipped and the sound
        // and damage still happen.
        if (bolt != null) {
            bolt.setColor(0x00FF00);
            bolt.m_20219_(target.m_20182_());
            this.f_19853_.m_7967_(bolt);
        }

        this.f_19853_.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
            ModSounds.SMITE_BOLT, SoundSource.HOSTILE, 1.0f, 1.0f);

        // Deals 7 damage as this mob's attack, then adds an effect for 60 ticks at amplifier 0,
        // which is three seconds at 20 ticks per second.
        target.m_6469_(DamageSource.m_19370_(this), 7.0f);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0));
    }

    private void applyAreaEffect() {
        LivingEntity target = this.m_5448_();
        if (target == null) return;

        // The cast holds because this method is reached only from the server branch of the AI
        // step.
        ServerLevel server = (ServerLevel) this.f_19853_;
        Vec3 pos = target.m_20182_();
        double radius = 4.0;

        // Box around the target's feet, 8 blocks wide on x and z and reaching from 1 below to 3
        // above; a target at (10, 64, 10) gives a box from (6, 63, 6) to (14, 67, 14).
        AABB area = new AABB(
            pos.f_82479_ - radius, pos.f_82480_ - 1, pos.f_82481_ - radius,
            pos.f_82479_ + radius, pos.f_82480_ + 3, pos.f_82481_ + radius
        );

        // canHitTarget drops the enforcer, dead entities and any greed entity, so the target and
        // any other non-allies in the box are hit.
        List<LivingEntity> entities = server.m_6443_(LivingEntity.class, area, this::canHitTarget);
        for (LivingEntity entity : entities) {
            entity.m_6469_(DamageSource.m_19370_(this), 5.0f);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0));
        }

        // Two green dust bursts centered above the target: 40 larger particles spread 2.5 by 0.5
        // by 2.5, then 20 smaller ones placed higher up.
        server.m_8767_(
            new DustParticleOptions(new Vector3f(0.1f, 0.9f, 0.0f), 2.0f),
            pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
            40, 2.5, 0.5, 2.5, 0.1
        );

        server.m_8767_(
            new DustParticleOptions(new Vector3f(0.0f, 1.0f, 0.2f), 1.0f),
            pos.f_82479_, pos.f_82480_ + 1.5, pos.f_82481_,
            20, 2.0, 1.0, 2.0, 0.05
        );

        server.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_12436_, SoundSource.HOSTILE, 1.0f, 0.6f);
    }

    public void performRepulse() {
        // A client call returns at once; only the server applies the push.
        if (this.f_19853_.f_46443_) return;

        ServerLevel server = (ServerLevel) this.f_19853_;
        Vec3 pos = this.m_20182_();
        double radius = 4.0;

        // Uses the enforcer's own hitbox grown by 4 blocks on x and z and 1 on y, so the reach
        // depends on its size, unlike the fixed box around the target in the area spell.
        AABB area = this.m_142469_().m_82377_(radius, 1, radius);
        List<LivingEntity> entities = server.m_6443_(LivingEntity.class, area, this::canHitTarget);

        for (LivingEntity entity : entities) {
            double dx = entity.m_20185_() - pos.f_82479_;
            double dz = entity.m_20189_() - pos.f_82481_;

            // If entity is at the exact same position, apply a small random direction
            if (dx * dx + dz * dz < 0.0001) {
                // A squared horizontal distance under 0.0001 means the entities are less than 0.01
                // blocks apart; the random offset, within ±0.005 on each axis, gives the knockback
                // a direction.
                dx = (server.f_46441_.nextDouble() - 0.5) * 0.01;
                dz = (server.f_46441_.nextDouble() - 0.5) * 0.01;
            }

            // Knockback pushes opposite to the vector it is given, so negating the offset sends
            // the entity away from the enforcer at strength 1.5; 6 damage follows.
            entity.m_147240_(1.5, -dx, -dz);
            entity.m_6469_(DamageSource.m_19370_(this), 6.0f);
        }

        server.m_8767_(
            new DustParticleOptions(new Vector3f(0.0f, 1.0f, 0.0f), 2.5f),
            pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_,
            40, 2.5, 0.5, 2.5, 0.1
        );

        server.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
            SoundEvents.f_11913_, SoundSource.HOSTILE, 0.5f, 0.8f);
    }

    @Override
    public void registerControllers(AnimationData data) {
        // Movement blends over 5 ticks, while the attack controller switches instantly so a cast
        // starts on its first frame.
        data.addAnimationController(new AnimationController<>(this, "Movement", 5.0f, this::movementController));
        data.addAnimationController(new AnimationController<>(this, "Attack", 0.0f, this::attackController));
    }

    private <T extends IAnimatable> PlayState movementController(AnimationEvent<T> event) {
        // Stopping here leaves the cast animation alone in control while any cast is active.
        if (this.isCasting()) {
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
        byte type = this.getCastType();

        // A change to a cast type forces a reload so a play-once animation restarts even when the
        // same cast follows an earlier one; a change back to CAST_NONE is only recorded.
        if (type != this.prevCastType) {
            this.prevCastType = type;
            if (type != CAST_NONE) {
                controller.markNeedsReload();
            }
        }

        if (type == CAST_BOLT) {
            controller.setAnimation(CAST1_ANIM);
            return PlayState.CONTINUE;
        } else if (type == CAST_AREA) {
            controller.setAnimation(CAST2_ANIM);
            return PlayState.CONTINUE;
        }

        // With no cast active the attack controller stops and the movement controller takes over.
        return PlayState.STOP;
    }

    @Override
    public int tickTimer() {
        return this.f_19797_;
    }
}
