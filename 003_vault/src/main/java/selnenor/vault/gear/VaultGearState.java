package selnenor.vault.gear;

/**
 * A gear piece starts unidentified, rolls while being identified and is then identified.
 */
public enum VaultGearState {
	UNIDENTIFIED, ROLLING, IDENTIFIED
}
