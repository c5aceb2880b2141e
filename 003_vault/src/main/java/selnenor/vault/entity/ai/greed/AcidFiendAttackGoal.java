package selnenor.vault.entity.ai.greed;

import selnenor.vault.entity.entity.greed.acid.AcidFiendEntity;

/**
 * Chases the target and starts the double swipe once it is inside the 2.75-block arc.
 */
public class AcidFiendAttackGoal extends GreedSwingGoal<AcidFiendEntity> {
    public AcidFiendAttackGoal(AcidFiendEntity entity) {
        super(entity, 2.75, entity::isAttacking, entity::startAttack);
    }
}
