// Stand-in for Minecraft 1.18.2 with Forge: walks toward the target while it is within range.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MoveTowardsTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;
    private final float within;
    private LivingEntity target;

    public MoveTowardsTargetGoal(PathfinderMob mob, double speed, float within) {
        this.mob = mob;
        this.speed = speed;
        this.within = within;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        target = mob.m_5448_();
        return target != null && target.m_6084_() && mob.m_20280_(target) <= within * within;
    }

    @Override
    public boolean m_8045_() {
        return target.m_6084_() && !mob.m_21573_().m_26571_() && mob.m_20280_(target) <= within * within;
    }

    @Override
    public void m_8056_() {
        // Heads straight for the entity; Minecraft instead picks a random reachable spot toward
        // it.
        mob.m_21573_().m_5624_(target, speed);
    }

    @Override
    public void m_8041_() {
        target = null;
    }
}
