package selnenor.vault.options.types;

/**
 * Where the pickup notifier is shown.
 */
public enum PickupNotifierDisplayMode {
	OFF,
	VAULT_ONLY,
	EVERYWHERE
}
