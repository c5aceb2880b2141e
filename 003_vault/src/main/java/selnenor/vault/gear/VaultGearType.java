package selnenor.vault.gear;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * The kinds of gear, as named by the etching type groups.
 */
public enum VaultGearType {
	SWORD, AXE, HELMET, CHESTPLATE, LEGGINGS, BOOTS, SHIELD, WAND, FOCUS, MAGNET, CHARM, JEWEL;

	/** Where gear of this kind is worn or held: armour in its slot, a shield in the off hand, the rest in the main hand. */
	public EquipmentSlot getEquipmentSlot() {
		return switch (this) {
			case HELMET -> EquipmentSlot.HEAD;
			case CHESTPLATE -> EquipmentSlot.CHEST;
			case LEGGINGS -> EquipmentSlot.LEGS;
			case BOOTS -> EquipmentSlot.FEET;
			case SHIELD -> EquipmentSlot.OFFHAND;
			default -> EquipmentSlot.MAINHAND;
		};
	}
}
