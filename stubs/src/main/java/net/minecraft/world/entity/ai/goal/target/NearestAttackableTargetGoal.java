// Stand-in for Minecraft 1.18.2 with Forge: targets the nearest entity of a class within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;
    protected TargetingConditions f_26051_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) {
        this(mob, type, 10, mustSee, false, null);
    }

    /**
     * The reach flag is ignored here; Minecraft then requires a path to the target.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach, @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.f_26048_ = type;
        this.f_26049_ = interval;
        this.f_26051_ = TargetingConditions.m_148352_().m_26888_(selector);
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_21187_().nextInt(f_26049_) != 0) return false;
        double r = m_7623_();
        TargetingConditions c = f_26051_.m_26883_(r);
        f_26137_ = f_26135_.f_19853_.m_6443_(f_26048_, f_26135_.m_142469_().m_82377_(r, 4, r), e -> c.m_26885_(f_26135_, e))
                .stream().min(Comparator.comparingDouble(f_26135_::m_20280_)).orElse(null);
        return f_26137_ != null;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26137_);
    }
}
