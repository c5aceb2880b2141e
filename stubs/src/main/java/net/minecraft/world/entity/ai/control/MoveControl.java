// Stand-in for Minecraft 1.18.2 with Forge: where a mob wants to walk (hands it to the navigation).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob f_24974_;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public void m_6849_(double x, double y, double z, double speed) {
        f_24974_.m_21573_().m_26519_(x, y, z, speed);
    }
}
