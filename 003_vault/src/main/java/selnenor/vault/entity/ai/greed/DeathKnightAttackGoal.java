package selnenor.vault.entity.ai.greed;

import selnenor.vault.entity.entity.greed.death.DeathKnightEntity;

/**
 * Swings once the target is within the 3-block reach of the second hit.
 */
public class DeathKnightAttackGoal extends GreedSwingGoal<DeathKnightEntity> {
    public DeathKnightAttackGoal(DeathKnightEntity entity) {
        super(entity, 3.0, entity::isAttacking, entity::startAttack);
    }
}
