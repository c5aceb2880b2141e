package selnenor.vault.gear;

/**
 * The kinds of gear, as named by the etching type groups.
 */
public enum VaultGearType {
	SWORD, AXE, HELMET, CHESTPLATE, LEGGINGS, BOOTS, SHIELD, WAND, FOCUS, MAGNET, CHARM
}
