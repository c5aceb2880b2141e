package selnenor.vault.util;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Effect instances the mod hands out.
 */
public class EffectInstances {
	/**
	 * A stun: heavy slowness (strength 10, raised by the amplifier) for the ticks, shown without
	 * particles.
	 */
	public static MobEffectInstance stunning(int ticks, int amplifier) {
		return new MobEffectInstance(MobEffects.f_19597_, ticks, 9 + amplifier, false, false);
	}

	public static MobEffectInstance stunning(int ticks) {
		return stunning(ticks, 0);
	}
}
