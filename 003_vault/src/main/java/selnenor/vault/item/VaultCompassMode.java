package selnenor.vault.item;

import selnenor.vault.world.VaultDifficulty;

/**
 * What the vault compass points at. A mode unlocks after its base progress, scaled by the
 * player's difficulty.
 */
public enum VaultCompassMode {
	EXIT("Exit", 0), OBJECTIVE("Objective", 10), TREASURE("Treasure", 25);

	private final String displayName;
	private final int baseRequirement;

	VaultCompassMode(String displayName, int baseRequirement) {
		this.displayName = displayName;
		this.baseRequirement = baseRequirement;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public int getRequirement(VaultDifficulty difficulty) {
		return (int) Math.ceil(this.baseRequirement * difficulty.getGreedQuestTargetMultiplier());
	}
}
