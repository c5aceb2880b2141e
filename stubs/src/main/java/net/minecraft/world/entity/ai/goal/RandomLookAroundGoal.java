// Stand-in for Minecraft 1.18.2 with Forge: now and then looks in a random direction.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private int time;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_21187_().nextFloat() < 0.02F;
    }

    @Override
    public boolean m_8045_() {
        return time >= 0;
    }

    @Override
    public void m_8056_() {
        time = 20 + mob.m_21187_().nextInt(20);
        // Sets the head angle once; Minecraft steers the look control each tick.
        mob.m_5616_(mob.m_21187_().nextFloat() * 360);
    }

    @Override
    public void m_8037_() {
        time--;
    }
}
