// Stand-in for Minecraft 1.18.2 with Forge: keeps the target in range and shoots it every interval.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob shooter;
    private final double speed;
    private final int minInterval;
    private final int maxInterval;
    private final float range;
    private int attackTime = -1;

    public RangedAttackGoal(RangedAttackMob shooter, double speed, int minInterval, int maxInterval, float range) {
        this.shooter = shooter;
        this.mob = (Mob) shooter;
        this.speed = speed;
        this.minInterval = minInterval;
        this.maxInterval = maxInterval;
        this.range = range;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_();
    }

    @Override
    public void m_8041_() {
        attackTime = -1;
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) return;
        double d = mob.m_20280_(t);
        // Line of sight plays no part here; Minecraft only stops and fires after seeing the
        // target.
        if (d > range * range) mob.m_21573_().m_5624_(t, speed);
        else mob.m_21573_().m_26573_();
        mob.m_21563_().m_24960_(t, 30, 30);
        if (--attackTime == 0) {
            if (d > range * range) return;
            float f = (float) Math.sqrt(d) / range;
            shooter.m_6504_(t, Math.max(0.1F, Math.min(1.0F, f)));
            attackTime = (int) Math.floor(f * (maxInterval - minInterval) + minInterval);
        } else if (attackTime < 0) {
            attackTime = (int) Math.floor(Math.sqrt(d) / range * (maxInterval - minInterval) + minInterval);
        }
    }
}
