// Stand-in for Minecraft 1.18.2 with Forge: runs from the nearest entity of a class within range.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob f_25015_;
    private final Class<T> type;
    private final float distance;
    private final double walkSpeed;
    private final double sprintSpeed;
    private T toAvoid;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> type, float distance, double walkSpeed, double sprintSpeed) {
        this.f_25015_ = mob;
        this.type = type;
        this.distance = distance;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        toAvoid = f_25015_.f_19853_.m_6443_(type, f_25015_.m_142469_().m_82377_(distance, 3, distance), e -> e.m_6084_() && !(e instanceof net.minecraft.world.entity.player.Player p && (p.m_5833_() || p.m_7500_())))
                .stream().min(java.util.Comparator.comparingDouble(f_25015_::m_20280_)).orElse(null);
        return toAvoid != null;
    }

    @Override
    public boolean m_8045_() {
        return !f_25015_.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        // Speed is chosen once here from the squared distance against 49; Minecraft re-checks it
        // each tick and flees to a random reachable spot rather than along a straight line.
        Vec3 away = f_25015_.m_20182_().m_82546_(toAvoid.m_20182_()).m_82541_().m_82490_(distance + 2);
        Vec3 to = f_25015_.m_20182_().m_82549_(away);
        f_25015_.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, f_25015_.m_20280_(toAvoid) < 49 ? sprintSpeed : walkSpeed);
    }

    @Override
    public void m_8041_() {
        toAvoid = null;
    }
}
