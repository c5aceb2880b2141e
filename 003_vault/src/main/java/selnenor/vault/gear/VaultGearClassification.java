package selnenor.vault.gear;

/**
 * What sort of gear piece an item is.
 */
public enum VaultGearClassification {
	GEAR, CHARM
}
