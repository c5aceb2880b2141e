/*
 * Defines a melee-only greed mob with no synced state or ticking logic of its own. Its goals chase
 * and strike, answering whoever hurt it before seeking players. A single Movement controller
 * chooses attack, walk or idle each frame from m_5912_ and whether it is moving.
 */
package selnenor.vault.entity.entity.greed.death;

import selnenor.vault.entity.entity.greed.GreedEntity;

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
 * Greed mob — DeathDancer: a fast, lightly armoured duellist that closes in and strikes in melee.
 * Like every death mob, its hits stack armour shattering on players.
 */
public class DeathDancerEntity extends GreedEntity {
    private static final AnimationBuilder WALK_ANIM = new AnimationBuilder().addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder IDLE_ANIM = new AnimationBuilder().addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP);
    /**
     * Loops rather than playing once, so the swing keeps repeating for as long as m_5912_ stays
     * true.
     */
    private static final AnimationBuilder ATTACK_ANIM = new AnimationBuilder().addAnimation("attack", ILoopType.EDefaultLoopTypes.LOOP);

    public DeathDancerEntity(EntityType<? extends DeathDancerEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 28.0D)
                .m_22268_(Attributes.f_22279_, 0.36D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22277_, 28.0D)
                .m_22268_(Attributes.f_22284_, 2.0D);
    }

    @Override
    protected void m_8099_() {
        // Melee sits at priority 1 with speed multiplier 1.1, above the 1.0 the other greed mobs
        // here pass. The true argument keeps the chase going when the target drops out of sight.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.1, true));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // Retaliation at 1 outranks seeking the nearest player at 2.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void registerControllers(AnimationData data) {
        // Only one controller is registered, so attack and movement clips never layer. The 5-tick
        // transition blends between whichever is chosen.
        data.addAnimationController(new AnimationController<>(this, "Movement", 5, this::movementController));
    }

    private <T extends IAnimatable> PlayState movementController(AnimationEvent<T> event) {
        // m_5912_ is tested first, so a dancer that is both moving and has it set plays attack,
        // not walk.
        event.getController().setAnimation(this.m_5912_() ? ATTACK_ANIM : event.isMoving() ? WALK_ANIM : IDLE_ANIM);
        return PlayState.CONTINUE;
    }
}
