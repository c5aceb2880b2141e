package selnenor.vault.entity.boss.attack;

import selnenor.vault.entity.boss.VaultBossBaseEntity;
import selnenor.vault.init.ModAttributes;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * A timed boss attack: it lasts {@link #duration} ticks and {@link #onTick(int)} is told each tick
 * number, starting at 1. Damage is the boss's attack damage times the multiplier, with a critical
 * hit rolled from the boss's crit attributes.
 */
public abstract class AbstractBossAttack implements IMeleeAttack {
    protected final VaultBossBaseEntity boss;
    protected final double multiplier;
    private final int duration;
    protected LivingEntity target;
    private int ticks;

    protected AbstractBossAttack(VaultBossBaseEntity boss, Double multiplier, int duration) {
        this.boss = boss;
        this.multiplier = multiplier;
        this.duration = duration;
    }

    @Override
    public void start(LivingEntity target) {
        this.target = target;
        this.ticks = 0;
    }

    @Override
    public void tick() {
        this.ticks++;
        this.onTick(this.ticks);
    }

    protected abstract void onTick(int tick);

    @Override
    public boolean isFinished() {
        return this.ticks >= this.duration;
    }

    protected float damage(double factor) {
        double damage = this.boss.m_21133_(Attributes.f_22281_) * this.multiplier * factor;
        if (this.boss.m_21187_().nextDouble() < this.boss.m_21133_(ModAttributes.CRIT_CHANCE)) {
            damage *= 1.0 + this.boss.m_21133_(ModAttributes.CRIT_MULTIPLIER);
        }
        return (float) damage;
    }

    /** Hits every living non-ally within the radius (and, with a cone, in front of the boss). */
    protected void hitAround(double radius, double minFacingDot, double factor, double knockback) {
        Vec3 look = this.boss.m_20154_();
        List<LivingEntity> hit = this.boss.f_19853_.m_6443_(LivingEntity.class, this.boss.m_142469_().m_82377_(radius, 1.5, radius),
                e -> e != this.boss && e.m_6084_() && !this.boss.m_7307_(e));
        for (LivingEntity e : hit) {
            Vec3 delta = e.m_20182_().m_82546_(this.boss.m_20182_());
            if (delta.m_82556_() > radius * radius) continue;
            if (delta.m_82556_() > 1.0E-4 && look.m_82526_(delta.m_82541_()) < minFacingDot) continue;
            if (e.m_6469_(DamageSource.m_19370_(this.boss), this.damage(factor)) && knockback > 0) {
                e.m_147240_(knockback, this.boss.m_20185_() - e.m_20185_(), this.boss.m_20189_() - e.m_20189_());
            }
        }
        this.boss.playAttackSound();
    }
}
