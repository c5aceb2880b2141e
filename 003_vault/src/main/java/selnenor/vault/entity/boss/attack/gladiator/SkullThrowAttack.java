package selnenor.vault.entity.boss.attack.gladiator;

import selnenor.vault.entity.boss.VaultBossBaseEntity;
import selnenor.vault.entity.boss.attack.AbstractBossAttack;

import net.minecraft.world.phys.Vec3;

/**
 * The gladiator hurls skulls into the air that come down on the target: on ticks 8, 12 and 16 a
 * {@link FallingSkullEntity} appears 8 blocks above where the target stands, each for half the
 * damage. It needs no reach.
 */
public class SkullThrowAttack extends AbstractBossAttack {
    public static final double DROP_HEIGHT = 8.0;

    public SkullThrowAttack(VaultBossBaseEntity boss, Double multiplier) {
        super(boss, multiplier, 24);
    }

    @Override
    public boolean needsReach() {
        return false;
    }

    @Override
    protected void onTick(int tick) {
        if ((tick == 8 || tick == 12 || tick == 16) && this.target != null && this.target.m_6084_()) {
            Vec3 pos = this.target.m_20182_().m_82520_(0, DROP_HEIGHT, 0);
            this.boss.f_19853_.m_7967_(new FallingSkullEntity(this.boss.f_19853_, pos, this.damage(0.5), this.boss));
            this.boss.playAttackSound();
        }
    }
}
