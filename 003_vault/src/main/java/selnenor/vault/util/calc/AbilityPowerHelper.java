package selnenor.vault.util.calc;

import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.LivingEntity;

public class AbilityPowerHelper {
	/**
	 * The ability power of the gear the entity wears or holds, summed.
	 */
	public static float getAbilityPower(LivingEntity entity) {
		return AttributeSnapshotHelper.getInstance().getSnapshot(entity).getAttributeValue(ModGearAttributes.ABILITY_POWER, VaultGearAttributeTypeMerger.floatSum());
	}
}
