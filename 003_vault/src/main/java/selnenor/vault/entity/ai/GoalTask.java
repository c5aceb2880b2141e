package selnenor.vault.entity.ai;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * A goal bound to one mob, with that mob and its level at hand.
 */
public abstract class GoalTask<T extends Mob> extends Goal {
    private final T entity;

    protected GoalTask(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return this.entity;
    }

    public Level getWorld() {
        return this.entity.f_19853_;
    }
}
