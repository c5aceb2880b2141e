package selnenor.vault.entity.boss.attack;

import net.minecraft.world.entity.LivingEntity;

/**
 * One attack move of a boss, run tick by tick by {@link BossMeleeAttackGoal}.
 */
public interface IMeleeAttack {
    void start(LivingEntity target);

    void tick();

    boolean isFinished();

    /** Whether the target must be within the boss's reach for the move to start. */
    default boolean needsReach() {
        return true;
    }

    /** Called when the move is cut short. */
    default void stop() {
    }
}
