// Stand-in for Minecraft 1.18.2 with Forge: where a mob looks (turns its head at once).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24946_(double x, double y, double z) {
        double dx = x - f_24937_.m_20185_(), dz = z - f_24937_.m_20189_();
        double dy = y - f_24937_.m_20188_();
        float yRot = (float) (Math.atan2(dz, dx) * 180 / Math.PI) - 90;
        f_24937_.m_5616_(yRot);
        f_24937_.m_146926_((float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180 / Math.PI));
    }

    /**
     * Both turn limits are ignored and the turn is immediate, unlike Minecraft's gradual turn each
     * tick.
     */
    public void m_24960_(Entity entity, float maxYRot, float maxXRot) {
        m_24946_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_());
    }
}
