package selnenor.vault.config.greed;

import com.google.gson.annotations.Expose;

/**
 * A challenge crystal the trader can offer, by crystal id, between a min and max tier (a max of -1
 * means no upper bound).
 */
public class GreedChallengeEntry {
	@Expose private String challengeCrystalId;
	@Expose private String displayName;
	@Expose private int minTier;
	@Expose private int maxTier;

	public GreedChallengeEntry(String challengeCrystalId, String displayName, int minTier, int maxTier) {
		this.challengeCrystalId = challengeCrystalId;
		this.displayName = displayName;
		this.minTier = minTier;
		this.maxTier = maxTier;
	}

	public String getChallengeCrystalId() {
		return this.challengeCrystalId;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public int getMinTier() {
		return this.minTier;
	}

	public boolean isEligibleForTier(int tier) {
		return tier >= this.minTier && (this.maxTier < 0 || tier <= this.maxTier);
	}
}
