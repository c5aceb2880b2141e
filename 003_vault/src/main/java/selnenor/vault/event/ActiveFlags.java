package selnenor.vault.event;

/**
 * Flags raised while a kind of attack is being dealt, so the damage listeners can tell where a hit
 * comes from and nested attacks of one kind do not run again. A flag is set only while its
 * runnable runs.
 */
public enum ActiveFlags {
	IS_AOE_ATTACKING,
	IS_AP_ATTACKING,
	IS_ARCANE_RAIL_ATTACKING,
	IS_BURGER_XP,
	IS_CHAINING_ATTACKING,
	IS_CHARMED_ATTACKING,
	IS_DOT_ATTACKING,
	IS_EFFECT_ATTACKING,
	IS_FIRESHOT_ATTACKING,
	IS_GLACIAL_SHATTER_ATTACKING,
	IS_IMPLODE_ATTACKING,
	IS_JAVELIN_ATTACKING,
	IS_LIGHTNING_ORB_ATTACKING,
	IS_POISON_NOVA_ATTACKING,
	IS_REFLECT_ATTACKING,
	IS_SHOCKING_COLLISION,
	IS_SMITE_ATTACKING,
	IS_SMITE_BASE_ATTACKING,
	IS_THORNS_REFLECTING,
	IS_TOTEM_ATTACKING;

	private int depth;

	public boolean isSet() {
		return this.depth > 0;
	}

	/**
	 * Runs the action with this flag set, unless the flag is already set (then nothing runs).
	 */
	public void runIfNotSet(Runnable action) {
		if (this.isSet()) {
			return;
		}
		this.depth++;
		try {
			action.run();
		} finally {
			this.depth--;
		}
	}
}
