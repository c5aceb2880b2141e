package selnenor.vault.entity.boss.attack.gladiator;

import selnenor.vault.entity.boss.VaultBossBaseEntity;
import selnenor.vault.entity.boss.attack.AbstractBossAttack;

/**
 * A 40-tick spin: on ticks 10, 20 and 30 it hits everything around the gladiator within its reach
 * for half the damage, pushing it away.
 */
public class SpinAttack extends AbstractBossAttack {
    public SpinAttack(VaultBossBaseEntity boss, Double multiplier) {
        super(boss, multiplier, 40);
    }

    @Override
    protected void onTick(int tick) {
        if (tick % 10 == 0 && tick < 40) this.hitAround(this.boss.getAttackReach(), -1.0, 0.5, 0.8);
    }
}
