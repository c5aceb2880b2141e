package selnenor.vault.mana;

/**
 * Why mana changes hands.
 */
public enum ManaAction {
	PLAYER_ACTION,
	REGENERATION
}
