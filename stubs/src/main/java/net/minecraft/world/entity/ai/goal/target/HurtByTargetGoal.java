// Stand-in for Minecraft 1.18.2 with Forge: targets whoever last hurt the mob; with alert, its kind nearby join in.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] ignore;
    private boolean alertSameType;
    private LivingEntity handled;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignore) {
        super(mob, true);
        this.ignore = ignore;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    /**
     * The classes given are ignored here; Minecraft spares those types when alerting.
     */
    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) {
        alertSameType = true;
        return this;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity by = f_26135_.m_21188_();
        // Minecraft retriggers on each new hurt timestamp, even from the same attacker.
        if (by == null || by == handled) return false;
        for (Class<?> c : ignore) if (c.isInstance(by)) return false;
        return TargetingConditions.m_148352_().m_26885_(f_26135_, by);
    }

    @Override
    public void m_8056_() {
        handled = f_26137_ = f_26135_.m_21188_();
        f_26135_.m_6710_(f_26137_);
        if (alertSameType) {
            double r = m_7623_();
            for (var m : f_26135_.f_19853_.m_6443_(f_26135_.getClass(), f_26135_.m_142469_().m_82377_(r, 10, r), m -> m != f_26135_ && m.m_5448_() == null)) m.m_6710_(f_26137_);
        }
    }
}
