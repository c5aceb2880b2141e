package selnenor.vault.entity.boss.trait;

/**
 * What a boss rune adds to the boss.
 */
public enum ModifierType {
	ABILITY_HASTE("ability_haste"),
	HEALTH("health"),
	DAMAGE("damage");

	private final String id;

	ModifierType(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}
}
