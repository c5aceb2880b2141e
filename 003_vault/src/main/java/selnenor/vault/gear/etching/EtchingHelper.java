package selnenor.vault.gear.etching;

import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Reads etching effects from the gear an entity wears or holds.
 */
public class EtchingHelper {
	/**
	 * Every modifier of the attribute on the entity's equipped gear, hands first, then armour.
	 */
	public static <T> List<VaultGearAttributeInstance<T>> getEtchings(LivingEntity entity, VaultGearAttribute<T> attribute) {
		List<VaultGearAttributeInstance<T>> etchings = new ArrayList<>();
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			etchings.addAll(getEtchings(entity.m_6844_(slot), attribute));
		}
		return etchings;
	}

	/**
	 * Every modifier of the attribute on one gear piece.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<VaultGearAttributeInstance<T>> getEtchings(ItemStack stack, VaultGearAttribute<T> attribute) {
		List<VaultGearAttributeInstance<T>> etchings = new ArrayList<>();
		if (stack.m_41619_() || !VaultGearData.hasData(stack)) return etchings;
		VaultGearData data = VaultGearData.read(stack);
		for (VaultGearModifier.AffixType type : VaultGearModifier.AffixType.values()) {
			for (VaultGearModifier<?> modifier : data.getModifiers(type)) {
				if (modifier.getAttribute() == attribute) etchings.add((VaultGearAttributeInstance<T>) modifier);
			}
		}
		return etchings;
	}
}
