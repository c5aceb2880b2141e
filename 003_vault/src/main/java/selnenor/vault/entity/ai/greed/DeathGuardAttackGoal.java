/*
 * Runs the guard's melee through the shared greed loop, choosing the move by squared distance.
 */
package selnenor.vault.entity.ai.greed;

import selnenor.vault.entity.entity.greed.death.DeathGuardEntity;

import net.minecraft.world.entity.LivingEntity;

/**
 * Slashes a target within 3 blocks; a target 3 to 5 blocks away is met with the lunging kick.
 */
public class DeathGuardAttackGoal extends GreedAttackGoal<DeathGuardEntity> {
    public DeathGuardAttackGoal(DeathGuardEntity entity) {
        // Chasing stops at 2.5 blocks, inside slash range, and each started attack blocks the next
        // for 15 ticks.
        super(entity, 2.5, 15);
    }

    @Override
    protected boolean isBusy() {
        return this.getEntity().isAttacking();
    }

    @Override
    protected boolean tryAttack(LivingEntity target, double distSqr) {
        // A target 4 blocks away (distSqr 16) fails this test but passes the next, so it gets the
        // kick.
        if (distSqr <= 3.0 * 3.0) {
            this.getEntity().startAttack(DeathGuardEntity.ATTACK_SLASH);
            return true;
        }
        if (distSqr <= 5.0 * 5.0) {
            this.getEntity().startAttack(DeathGuardEntity.ATTACK_KICK);
            return true;
        }
        return false;
    }
}
