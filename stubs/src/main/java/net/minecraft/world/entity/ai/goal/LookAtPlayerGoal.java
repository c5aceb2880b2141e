// Stand-in for Minecraft 1.18.2 with Forge: looks at the nearest entity of a class within range.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_;
    private final Class<? extends LivingEntity> type;
    private final float range;
    private LivingEntity lookAt;
    private int time;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range) {
        this.f_25512_ = mob;
        this.type = type;
        this.range = range;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (f_25512_.m_21187_().nextFloat() >= 0.02F) return false;
        // A current attack target is not preferred here, unlike Minecraft, which looks at the
        // target when one is set.
        lookAt = f_25512_.f_19853_.m_6443_(type, f_25512_.m_142469_().m_82377_(range, 3, range), e -> e != f_25512_ && e.m_6084_())
                .stream().min(java.util.Comparator.comparingDouble(f_25512_::m_20280_)).orElse(null);
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt.m_6084_() && f_25512_.m_20280_(lookAt) <= range * range && time > 0;
    }

    @Override
    public void m_8056_() {
        time = 40 + f_25512_.m_21187_().nextInt(40);
    }

    @Override
    public void m_8037_() {
        f_25512_.m_21563_().m_24960_(lookAt, 10, 10);
        time--;
    }
}
