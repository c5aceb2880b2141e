// Stand-in for Minecraft 1.18.2 with Forge: effect events on a living entity.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class PotionEvent extends LivingEvent {
    private final MobEffectInstance effect;

    public PotionEvent(LivingEntity entity, MobEffectInstance effect) {
        super(entity);
        this.effect = effect;
    }

    public MobEffectInstance getPotionEffect() {
        return effect;
    }

    /** Whether the effect may be given: a DENY result refuses it. */
    public static class PotionApplicableEvent extends PotionEvent {
        public PotionApplicableEvent(LivingEntity entity, MobEffectInstance effect) {
            super(entity, effect);
        }
    }
}
