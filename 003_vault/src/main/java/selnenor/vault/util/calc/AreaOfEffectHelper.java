/*
 * Grows a range by the summed area-of-effect attribute read from the entity's gear snapshot.
 */
package selnenor.vault.util.calc;

import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.snapshot.AttributeSnapshotHelper;

import net.minecraft.world.entity.LivingEntity;

public class AreaOfEffectHelper {
	/**
	 * The range grown by the area-of-effect share of the entity's gear: 5 with +20% gives 6.
	 */
	public static float adjustAreaOfEffect(LivingEntity entity, Skill skill, float range) {
		float increase = AttributeSnapshotHelper.getInstance().getSnapshot(entity).getAttributeValue(ModGearAttributes.AREA_OF_EFFECT, VaultGearAttributeTypeMerger.floatSum());
		// The sum adds straight onto 1, so a negative sum shrinks the range, and a sum of -1 gives
		// 0.
		return range * (1.0F + increase);
	}
}
