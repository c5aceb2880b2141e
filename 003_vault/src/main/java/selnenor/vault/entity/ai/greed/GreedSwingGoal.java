package selnenor.vault.entity.ai.greed;

import selnenor.vault.entity.entity.greed.GreedEntity;

import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.LivingEntity;

/**
 * A greed attack goal for a mob with one melee attack: it starts the attack once the target is
 * within reach.
 */
public class GreedSwingGoal<T extends GreedEntity> extends GreedAttackGoal<T> {
    private final double reach;
    private final BooleanSupplier attacking;
    private final Runnable startAttack;

    protected GreedSwingGoal(T entity, double reach, BooleanSupplier attacking, Runnable startAttack) {
        super(entity, 2.0, 10);
        this.reach = reach;
        this.attacking = attacking;
        this.startAttack = startAttack;
    }

    @Override
    protected boolean isBusy() {
        return this.attacking.getAsBoolean();
    }

    @Override
    protected boolean tryAttack(LivingEntity target, double distSqr) {
        if (distSqr > this.reach * this.reach) return false;
        this.startAttack.run();
        return true;
    }
}
