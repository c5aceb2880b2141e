package selnenor.vault.options.types;

/**
 * Where the pickup notifier is shown.
 */
public enum PickupNotifierDisplayMode {
	OFF,
	VAULT_ONLY,
	EVERYWHERE;

	/** "Vault Only" for VAULT_ONLY. */
	public String displayName() {
		String name = this.name().replace('_', ' ').toLowerCase();
		StringBuilder words = new StringBuilder();
		for (String word : name.split(" ")) {
			words.append(words.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return words.toString();
	}

	/** The next mode, wrapping from the last to the first. */
	public PickupNotifierDisplayMode cycle() {
		return values()[(this.ordinal() + 1) % values().length];
	}
}
