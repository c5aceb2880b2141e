package selnenor.vault.entity.boss.attack.gladiator;

import selnenor.vault.entity.boss.VaultBossBaseEntity;
import selnenor.vault.entity.boss.attack.AbstractBossAttack;

import net.minecraft.world.phys.Vec3;

/**
 * The gladiator's answer to kiting: it needs no reach. On tick 12 it leaps down beside the target
 * (2 blocks short of it, on the target's height) and on tick 15 it smashes everything within 3
 * blocks for the full damage.
 */
public class AirStrikeAttack extends AbstractBossAttack {
    public AirStrikeAttack(VaultBossBaseEntity boss, Double multiplier) {
        super(boss, multiplier, 30);
    }

    @Override
    public boolean needsReach() {
        return false;
    }

    @Override
    protected void onTick(int tick) {
        if (tick == 12 && this.target != null && this.target.m_6084_()) {
            Vec3 from = this.target.m_20182_().m_82546_(this.boss.m_20182_());
            Vec3 back = new Vec3(from.f_82479_, 0, from.f_82481_).m_82541_().m_82490_(2.0);
            Vec3 land = this.target.m_20182_().m_82546_(back);
            this.boss.m_6021_(land.f_82479_, land.f_82480_, land.f_82481_);
        } else if (tick == 15) {
            this.hitAround(3.0, -1.0, 1.0, 1.0);
        }
    }
}
