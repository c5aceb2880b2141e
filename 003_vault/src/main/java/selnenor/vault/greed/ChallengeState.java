package selnenor.vault.greed;

/** Where a greed challenge slot stands: offered, being attempted, completed or skipped. */
public enum ChallengeState {
	AVAILABLE, ATTEMPTED, COMPLETE, SKIPPED
}
