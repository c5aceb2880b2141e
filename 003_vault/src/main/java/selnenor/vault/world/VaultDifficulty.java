package selnenor.vault.world;

/**
 * A player's vault difficulty. Harder difficulties raise greed quest targets.
 */
public enum VaultDifficulty {
	PIECE_OF_CAKE(0.5), EASY(0.75), NORMAL(1.0), HARD(1.25), IMPOSSIBLE(1.5);

	private final double greedQuestTargetMultiplier;

	VaultDifficulty(double greedQuestTargetMultiplier) {
		this.greedQuestTargetMultiplier = greedQuestTargetMultiplier;
	}

	public double getGreedQuestTargetMultiplier() {
		return this.greedQuestTargetMultiplier;
	}
}
