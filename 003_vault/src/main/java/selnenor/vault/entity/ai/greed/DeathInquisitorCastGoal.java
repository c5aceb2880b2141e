package selnenor.vault.entity.ai.greed;

import selnenor.vault.entity.entity.greed.death.DeathInquisitorEntity;

import net.minecraft.world.entity.LivingEntity;

/**
 * Keeps 10 blocks from the target; within 6 blocks it calls down the area blast, up to 16 blocks
 * it releases the projectile.
 */
public class DeathInquisitorCastGoal extends GreedAttackGoal<DeathInquisitorEntity> {
    public DeathInquisitorCastGoal(DeathInquisitorEntity entity) {
        super(entity, 10.0, 40);
    }

    @Override
    protected boolean isBusy() {
        return this.getEntity().isCasting();
    }

    @Override
    protected boolean tryAttack(LivingEntity target, double distSqr) {
        if (distSqr > 16.0 * 16.0) return false;
        this.getEntity().startCast(distSqr <= 6.0 * 6.0 ? DeathInquisitorEntity.CAST_CAST : DeathInquisitorEntity.CAST_BLAST);
        return true;
    }
}
