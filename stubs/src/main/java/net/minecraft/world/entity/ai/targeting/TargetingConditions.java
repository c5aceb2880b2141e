// Stand-in for Minecraft 1.18.2 with Forge: who may be targeted: alive, within range, passing a selector.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class TargetingConditions {
    private final boolean forCombat;
    private double range = -1;
    @Nullable
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean forCombat) {
        this.forCombat = forCombat;
    }

    public static TargetingConditions m_148352_() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions m_148353_() {
        return new TargetingConditions(false);
    }

    public TargetingConditions m_26883_(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions m_26888_(@Nullable Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean m_26885_(@Nullable LivingEntity looker, LivingEntity target) {
        if (looker == target || !target.m_6084_()) return false;
        if (forCombat && target instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        if (forCombat && looker != null && looker.m_7307_(target)) return false;
        if (selector != null && !selector.test(target)) return false;
        // No visibility scaling or line-of-sight check here; Minecraft shrinks the range for
        // hidden targets, keeps at least 2 blocks and needs sight unless told otherwise.
        return looker == null || range < 0 || looker.m_20280_(target) <= range * range;
    }
}
