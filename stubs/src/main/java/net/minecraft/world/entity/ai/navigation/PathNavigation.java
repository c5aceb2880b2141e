// Stand-in for Minecraft 1.18.2 with Forge: a mob's navigation: walks straight toward a position or an entity (no path finding).
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob f_26494_;
    @Nullable
    private Vec3 target;
    @Nullable
    private Entity targetEntity;
    private double speed;

    public PathNavigation(Mob mob) {
        this.f_26494_ = mob;
    }

    /**
     * Always returns true here, while Minecraft returns false when no path can be found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        this.targetEntity = entity;
        this.target = null;
        this.speed = speed;
        return true;
    }

    public boolean m_26571_() {
        return target == null && targetEntity == null;
    }

    public boolean m_26572_() {
        return !m_26571_();
    }

    public void m_26573_() {
        target = null;
        targetEntity = null;
    }

    /** One step toward the goal at speed x movement speed; done when close. */
    public void m_7638_() {
        Vec3 goal = targetEntity != null ? (targetEntity.m_6084_() ? targetEntity.m_20182_() : null) : target;
        if (goal == null) {
            m_26573_();
            return;
        }
        Vec3 d = new Vec3(goal.f_82479_ - f_26494_.m_20185_(), 0, goal.f_82481_ - f_26494_.m_20189_());
        double reach = targetEntity != null ? (f_26494_.m_20205_() + targetEntity.m_20205_()) / 2 + 0.5 : 0.5;
        if (d.m_82553_() <= reach) {
            m_26573_();
            return;
        }
        double step = Math.min(d.m_82553_() - reach + 0.05, speed * f_26494_.m_21133_(Attributes.f_22279_));
        Vec3 v = d.m_82541_().m_82490_(step);
        // Sets horizontal velocity straight at the goal, ignoring blocks; Minecraft follows a
        // computed path through the move control.
        f_26494_.m_20334_(v.f_82479_, f_26494_.m_20184_().f_82480_, v.f_82481_);
        f_26494_.m_146922_((float) (Math.atan2(d.f_82481_, d.f_82479_) * 180 / Math.PI) - 90);
    }
}
