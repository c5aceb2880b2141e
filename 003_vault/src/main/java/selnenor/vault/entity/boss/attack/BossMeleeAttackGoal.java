/*
 * Drives the boss through a cycle of choosing, running and pausing. While a move is held, each
 * tick only advances it. When the move finishes, the move name is cleared and a pause starts, and
 * during the pause the boss looks at the target and walks toward it. Stopping the goal halts the
 * move and the navigation.
 */
package selnenor.vault.entity.boss.attack;

import selnenor.vault.core.util.WeightedList;
import selnenor.vault.entity.boss.VaultBossBaseEntity;

import java.util.EnumSet;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Walks the boss to its target and runs its attack moves one after another, with a pause of
 * {@link #ATTACK_PAUSE} ticks (scaled by the boss's attack speed multiplier) between them. Each
 * choice asks the boss once for its weighted moves; a move that needs reach is only started with
 * the target in reach, otherwise the boss keeps walking.
 */
public class BossMeleeAttackGoal extends Goal {
    public static final int ATTACK_PAUSE = 20;
    private final VaultBossBaseEntity boss;
    @Nullable
    private IMeleeAttack attack;
    private int pause;
    /**
     * Counts the moves started so far and decides when the rage list is used.
     */
    private int attacksDone;

    public BossMeleeAttackGoal(VaultBossBaseEntity boss) {
        this.boss = boss;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.boss.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        // A running move keeps the goal alive even after the target is lost, so the move plays out
        // to its end.
        return this.attack != null || this.m_8036_();
    }

    @Override
    public void m_8041_() {
        if (this.attack != null) this.attack.stop();
        this.attack = null;
        this.boss.setActiveAttackMove(null);
        this.boss.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (this.attack != null) {
            this.attack.tick();
            if (this.attack.isFinished()) {
                this.attack = null;
                this.boss.setActiveAttackMove(null);
                // For example, a multiplier of 0.5 gives a 10-tick pause and 1.5 gives 30.
                this.pause = Math.round(ATTACK_PAUSE * this.boss.getAttackSpeedMultiplier());
            }
            return;
        }
        LivingEntity target = this.boss.m_5448_();
        if (target == null || !target.m_6084_()) return;
        this.boss.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (this.pause > 0) this.pause--;
        // Compares squared distances: with reach 4, the target is in reach within 16 squared
        // blocks.
        boolean inReach = this.boss.m_20280_(target) <= this.boss.getAttackReach() * this.boss.getAttackReach();
        if (this.pause <= 0 && this.tryStart(target, inReach)) {
            this.boss.m_21573_().m_26573_();
        } else if (!inReach) {
            this.boss.m_21573_().m_5624_(target, 1.0);
        } else {
            this.boss.m_21573_().m_26573_();
        }
    }

    private boolean tryStart(LivingEntity target, boolean inReach) {
        // With RAGE_ATTACK_EVERY at 4, the 4th, 8th and later moves draw from the rage list, but
        // only when the target is in reach.
        boolean rage = (this.attacksDone + 1) % VaultBossBaseEntity.RAGE_ATTACK_EVERY == 0;
        WeightedList<VaultBossBaseEntity.AttackData> moves = rage && inReach ? this.boss.getRageAttacks() : this.boss.getMeleeAttacks();
        VaultBossBaseEntity.AttackData data = moves.getRandom(this.boss.m_21187_()).orElse(null);
        if (data == null) return false;
        BiFunction<VaultBossBaseEntity, Double, IMeleeAttack> factory = this.boss.getMeleeAttackFactories().get(data.getName());
        if (factory == null) return false;
        IMeleeAttack move = factory.apply(this.boss, data.getMultiplier());
        // A rejected pick returns false without counting. The next tick draws again, and the boss
        // keeps walking meanwhile.
        if (move.needsReach() && !inReach) return false;
        this.attack = move;
        this.attacksDone++;
        this.boss.setActiveAttackMove(data.getName());
        this.faceTarget(target);
        move.start(target);
        return true;
    }

    private void faceTarget(LivingEntity target) {
        // atan2 measures the angle from +x, and subtracting 90 turns it into yaw. A target due +z
        // gives atan2 = 90°, so the yaw is 0.
        float yaw = (float) (Math.atan2(target.m_20189_() - this.boss.m_20189_(), target.m_20185_() - this.boss.m_20185_()) * 180.0 / Math.PI) - 90.0F;
        this.boss.m_146922_(yaw);
        this.boss.m_5618_(yaw);
        this.boss.m_5616_(yaw);
    }
}
