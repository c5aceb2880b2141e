/*
 * Base class for greed monsters: it sets shared attributes and goals, treats every other greed
 * monster as an ally, and wires in GeckoLib animation through a per-instance factory. Subclasses
 * can add goals through addBehaviourGoals and must supply their animation controllers.
 * canHitTarget gives them one filter that skips the entity itself, dead entities and allies.
 * Modifier immunity always reports the same constant predicate and ignores any value that is set.
 */
package selnenor.vault.entity.entity.greed;

import selnenor.vault.core.vault.modifier.spi.predicate.IModifierImmunity;
import selnenor.vault.core.vault.modifier.spi.predicate.ModifierPredicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsTargetGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.IAnimationTickable;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public abstract class GreedEntity extends Monster implements IAnimatable, IAnimationTickable, IModifierImmunity {
    protected final AnimationFactory factory = GeckoLibUtil.createFactory(this);
    protected GreedEntity(EntityType<? extends GreedEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Base monster attributes with 20 health, 0.25 speed, 3 attack damage and 16 follow range; a
     * subclass can define its own builder instead.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 20.0D)
            .m_22268_(Attributes.f_22279_, 0.25D)
            .m_22268_(Attributes.f_22281_, 3.0D)
            .m_22268_(Attributes.f_22277_, 16.0D);
    }

    @Override
    protected void m_8099_() {
        // At priority 2 the mob walks toward its current target at speed 1.0 while the target is
        // within 32 blocks; the look goals at priority 8 run only when nothing higher holds their
        // controls.
        this.f_21345_.m_25352_(2, new MoveTowardsTargetGoal(this, 1.0, 32.0f));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.addBehaviourGoals();
    }

    protected void addBehaviourGoals() {
        // Retaliates against whoever hurt it and, with an empty exclusion list, alerts nearby mobs
        // of its kind as well.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]).m_26044_(new Class[0]));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal(this, Player.class, true));
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Counting itself and every greed entity as allies keeps canHitTarget from selecting the
        // caster or its kin.
        if(entity == this)
            return true;
        if(entity instanceof GreedEntity)
            return true;
        return super.m_7307_(entity);
    }

    protected boolean canHitTarget(LivingEntity entity) {
        return entity != this
            && entity.m_6084_()
            && !this.m_7307_(entity);
    }

    public AnimationFactory getFactory() {
        return this.factory;
    }

    @Override
    public int tickTimer() {
        return this.f_19797_;
    }

    public abstract void registerControllers(AnimationData data);

    @Override
    public void setImmunity(ModifierPredicate predicate) {

    }

    @Override
    public ModifierPredicate getImmunity() {
        return ModifierPredicate.TRUE;
    }
}
