// Stand-in for Minecraft 1.18.2 with Forge: now and then walks to a random spot nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_;
    private final double speed;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this.f_25725_ = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return f_25725_.m_5448_() == null && f_25725_.m_21187_().nextInt(120) == 0;
    }

    @Override
    public boolean m_8045_() {
        return !f_25725_.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        java.util.Random r = f_25725_.m_21187_();
        // Takes any offset up to 10 blocks with y unchanged; Minecraft searches for a reachable
        // random position.
        f_25725_.m_21573_().m_26519_(f_25725_.m_20185_() + r.nextInt(21) - 10, f_25725_.m_20186_(), f_25725_.m_20189_() + r.nextInt(21) - 10, speed);
    }

    @Override
    public void m_8041_() {
        f_25725_.m_21573_().m_26573_();
    }
}
