/*
 * A GeckoLib-animated ranged monster that shoots PlasticBoltEntity projectiles. Its goal selector
 * floats, attacks from range every 40 to 60 ticks within 16 blocks, strolls and looks around. Its
 * target selector strikes back at attackers and seeks nearby players. The ranged goal calls
 * m_6504_, which fires one bolt from near eye height toward the target's eyes. Two animation
 * controllers run together: "Movement" picks walk or idle from limb swing, and "Attack" plays a
 * one-shot attack while m_5912_ is true. Hurt sounds play at 30% of m_6121_ volume.
 */
package selnenor.vault.entity.entity.plastic;

import selnenor.vault.init.ModSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.IAnimationTickable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public class PlasticHordeEntity extends Monster implements IAnimatable, IAnimationTickable, RangedAttackMob {

    private static final int ATTACK_INTERVAL_MIN = 40;
    private static final int ATTACK_INTERVAL_MAX = 60;
    private static final float ATTACK_RANGE = 16.0F;
    private static final double PROJECTILE_SPEED = 0.8D;

    /**
     * Each entity has its own factory, created with this, so animation state is kept per instance.
     */
    private final AnimationFactory factory = GeckoLibUtil.createFactory(this);

    public PlasticHordeEntity(EntityType<? extends PlasticHordeEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 20.0D);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers have higher priority: floating comes before attacking, which comes before
        // wandering and looking.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The arguments are a speed of 1.0, a delay of 40 to 60 ticks between shots, and a range
        // of 16.
        this.f_21345_.m_25352_(1, new RangedAttackGoal(this, 1.0D, ATTACK_INTERVAL_MIN, ATTACK_INTERVAL_MAX, ATTACK_RANGE));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(0, new HurtByTargetGoal(this));
        // The true flag requires line of sight before a player can be chosen as a target.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_6504_(LivingEntity target, float distanceFactor) {
        // Normalized direction from this mob's eyes to the target's eyes.
        Vec3 direction = target.m_146892_().m_82546_(this.m_146892_()).m_82541_();
        // Each component of the unit direction is scaled by 0.8, so the bolt's starting speed is
        // 0.8 whatever the target's distance.
        PlasticBoltEntity bolt = new PlasticBoltEntity(this.f_19853_, this, direction.f_82479_ * PROJECTILE_SPEED, direction.f_82480_ * PROJECTILE_SPEED, direction.f_82481_ * PROJECTILE_SPEED);
        // The bolt is placed 0.1 below eye height at the mob's X and Z.
        bolt.m_6034_(this.m_20185_(), this.m_20188_() - 0.1, this.m_20189_());
        // Volume is 0.16, and pitch varies at random between 1.5 and 2.0.
        this.m_5496_(ModSounds.PLASTIC_BOLT_SHOOT, 0.16f, 1.5f + this.f_19796_.nextFloat() * 0.5f);
        this.f_19853_.m_7967_(bolt);
    }

    private <E extends IAnimatable> PlayState handleMovementAnimation(final AnimationEvent<E> event) {
        // Limb swing above 0.05 counts as walking. Anything at or below 0.05 plays the idle loop.
        if (event.getLimbSwingAmount() > 0.05F) {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP));
        } else {
            event.getController().setAnimation(new AnimationBuilder().addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP));
        }
        return PlayState.CONTINUE;
    }

    private <E extends IAnimatable> PlayState handleAttackAnimation(final AnimationEvent<E> event) {
        if (this.m_5912_()) {
            // The one-shot attack is set on every call while m_5912_ holds. Otherwise STOP halts
            // the controller.
            event.getController().setAnimation(new AnimationBuilder().addAnimation("attack", ILoopType.EDefaultLoopTypes.PLAY_ONCE));
            return PlayState.CONTINUE;
        }
        return PlayState.STOP;
    }

    @Override
    public void registerControllers(AnimationData data) {
        // Both controllers use a transition length of 0. Being separate, the attack can play while
        // movement keeps looping.
        data.addAnimationController(new AnimationController<>(this, "Movement", 0, this::handleMovementAnimation));
        data.addAnimationController(new AnimationController<>(this, "Attack", 0, this::handleAttackAnimation));
    }

    @Override
    public AnimationFactory getFactory() {
        return this.factory;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.PLASTIC_HORDE_HURT;
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.PLASTIC_HORDE_DEATH;
    }

    @Override
    public int m_8100_() { return 250; }

    @Override
    public int tickTimer() {
        return this.f_19797_;
    }

    @Override
    protected void m_6677_(DamageSource source) {
        // The hurt sound plays at 30% of m_6121_ with m_6100_ pitch. It is skipped when m_7975_
        // returns null.
        SoundEvent soundEvent = this.m_7975_(source);
        if (soundEvent != null) {
            this.m_5496_(soundEvent, this.m_6121_() * 0.3F, this.m_6100_());
        }
    }
}
