package selnenor.vault.entity.ai.greed;

import selnenor.vault.entity.entity.greed.acid.AcidHunterEntity;

import net.minecraft.world.entity.LivingEntity;

/**
 * Spins when the target is within the 4-block spin radius, shoots an orb volley from 6 to 16
 * blocks, and closes in otherwise.
 */
public class AcidHunterAttackGoal extends GreedAttackGoal<AcidHunterEntity> {
    public AcidHunterAttackGoal(AcidHunterEntity entity) {
        super(entity, 3.5, 30);
    }

    @Override
    protected boolean isBusy() {
        return this.getEntity().isAttacking();
    }

    @Override
    protected boolean tryAttack(LivingEntity target, double distSqr) {
        if (distSqr <= 4.0 * 4.0) {
            this.getEntity().startSpin();
            return true;
        }
        if (distSqr >= 6.0 * 6.0 && distSqr <= 16.0 * 16.0) {
            this.getEntity().startShoot();
            return true;
        }
        return false;
    }
}
