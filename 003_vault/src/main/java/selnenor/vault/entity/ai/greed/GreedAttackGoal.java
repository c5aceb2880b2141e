package selnenor.vault.entity.ai.greed;

import selnenor.vault.entity.ai.GoalTask;
import selnenor.vault.entity.entity.greed.GreedEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Shared chase-and-attack loop of the greed mobs. The mob walks to its target until it is within
 * the chase distance, and whenever no attack is running and the cooldown is over, the subclass may
 * start one. While an attack runs the mob stands still; the attack itself is timed by the mob.
 */
public abstract class GreedAttackGoal<T extends GreedEntity> extends GoalTask<T> {
    private final double chaseDistance;
    private final int attackCooldown;
    private int cooldown;

    protected GreedAttackGoal(T entity, double chaseDistance, int attackCooldown) {
        super(entity);
        this.chaseDistance = chaseDistance;
        this.attackCooldown = attackCooldown;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /** Whether an attack of the mob is still running. */
    protected abstract boolean isBusy();

    /** Starts an attack fitting the distance (squared) if there is one; false if none fits. */
    protected abstract boolean tryAttack(LivingEntity target, double distSqr);

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.getEntity().m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_() || this.isBusy();
    }

    @Override
    public void m_8041_() {
        this.getEntity().m_21573_().m_26573_();
        this.getEntity().m_21561_(false);
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.getEntity().m_5448_();
        if (this.cooldown > 0) this.cooldown--;
        if (this.isBusy() || target == null) {
            this.getEntity().m_21573_().m_26573_();
            return;
        }
        this.getEntity().m_21561_(true);
        this.getEntity().m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distSqr = this.getEntity().m_20280_(target);
        if (this.cooldown <= 0 && this.tryAttack(target, distSqr)) {
            this.cooldown = this.attackCooldown;
            this.getEntity().m_21573_().m_26573_();
            this.faceTarget(target);
        } else if (distSqr > this.chaseDistance * this.chaseDistance) {
            this.getEntity().m_21573_().m_5624_(target, 1.0);
        } else {
            this.getEntity().m_21573_().m_26573_();
        }
    }

    /** Turns the body to the target so frontal attacks aim at it. */
    protected void faceTarget(LivingEntity target) {
        double dx = target.m_20185_() - this.getEntity().m_20185_();
        double dz = target.m_20189_() - this.getEntity().m_20189_();
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        this.getEntity().m_146922_(yaw);
        this.getEntity().m_5618_(yaw);
        this.getEntity().m_5616_(yaw);
    }
}
