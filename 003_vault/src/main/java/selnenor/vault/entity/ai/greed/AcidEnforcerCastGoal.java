package selnenor.vault.entity.ai.greed;

import selnenor.vault.entity.entity.greed.acid.AcidEnforcerEntity;

import net.minecraft.world.entity.LivingEntity;

/**
 * Keeps 8 blocks from the target and casts: the area cast when the target is within 6 blocks,
 * otherwise the bolt, up to 12 blocks. A target closer than 2.5 blocks is pushed off with the
 * repulse, at most every 100 ticks.
 */
public class AcidEnforcerCastGoal extends GreedAttackGoal<AcidEnforcerEntity> {
    private static final int REPULSE_COOLDOWN = 100;
    private int repulseCooldown;

    public AcidEnforcerCastGoal(AcidEnforcerEntity entity) {
        super(entity, 8.0, 40);
    }

    @Override
    protected boolean isBusy() {
        return this.getEntity().isCasting();
    }

    @Override
    public void m_8037_() {
        if (this.repulseCooldown > 0) this.repulseCooldown--;
        LivingEntity target = this.getEntity().m_5448_();
        if (target != null && this.repulseCooldown <= 0 && !this.isBusy() && this.getEntity().m_20280_(target) < 2.5 * 2.5) {
            this.getEntity().performRepulse();
            this.repulseCooldown = REPULSE_COOLDOWN;
        }
        super.m_8037_();
    }

    @Override
    protected boolean tryAttack(LivingEntity target, double distSqr) {
        if (distSqr > 12.0 * 12.0) return false;
        this.getEntity().startCast(distSqr <= 6.0 * 6.0 ? AcidEnforcerEntity.CAST_AREA : AcidEnforcerEntity.CAST_BOLT);
        return true;
    }
}
