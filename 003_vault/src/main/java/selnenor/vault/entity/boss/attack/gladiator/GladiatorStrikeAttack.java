package selnenor.vault.entity.boss.attack.gladiator;

import selnenor.vault.entity.boss.VaultBossBaseEntity;
import selnenor.vault.entity.boss.attack.AbstractBossAttack;

/**
 * A 20-tick overhead strike: on tick 10 it hits everything in front of the gladiator within its
 * reach for the full damage.
 */
public class GladiatorStrikeAttack extends AbstractBossAttack {
    public GladiatorStrikeAttack(VaultBossBaseEntity boss, Double multiplier) {
        super(boss, multiplier, 20);
    }

    @Override
    protected void onTick(int tick) {
        if (tick == 10) this.hitAround(this.boss.getAttackReach(), 0.0, 1.0, 0.6);
    }
}
