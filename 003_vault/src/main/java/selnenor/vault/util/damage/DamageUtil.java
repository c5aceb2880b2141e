package selnenor.vault.util.damage;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;

/**
 * Damage helpers.
 */
public class DamageUtil {
    /**
     * Runs the hit with the target's invulnerability time cleared, so a hit landing in the same
     * tick as another still counts ("shotgun" hits). The time the target had is kept afterwards.
     */
    public static <T extends Entity> void shotgunAttack(T target, Consumer<T> hit) {
        int invulnerable = target.f_19802_;
        target.f_19802_ = 0;
        hit.accept(target);
        target.f_19802_ = Math.max(invulnerable, target.f_19802_);
    }
}
