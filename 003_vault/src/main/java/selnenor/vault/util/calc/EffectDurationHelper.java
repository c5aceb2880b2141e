package selnenor.vault.util.calc;

import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.LivingEntity;

public class EffectDurationHelper {
	/**
	 * The duration grown by the effect-duration share of the entity's gear, rounded down: 100
	 * ticks with +25% give 125.
	 */
	public static int adjustEffectDurationFloor(LivingEntity entity, int durationTicks) {
		float increase = AttributeSnapshotHelper.getInstance().getSnapshot(entity).getAttributeValue(ModGearAttributes.EFFECT_DURATION, VaultGearAttributeTypeMerger.floatSum());
		return (int) Math.floor(durationTicks * (1.0F + increase));
	}
}
