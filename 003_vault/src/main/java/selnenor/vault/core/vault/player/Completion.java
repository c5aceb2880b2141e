package selnenor.vault.core.vault.player;

/**
 * How a listener's run ended.
 */
public enum Completion {
	COMPLETED, BAILED, FAILED
}
