package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Loads from "card_essence_extractor". For each card tier, the card essence an upgrade to the
 * next tier takes.
 */
public class CardEssenceExtractorConfig extends Config {
	@Expose private Map<Integer, TierConfig> tiers;

	public static class TierConfig {
		@Expose private int essencePerUpgrade;

		public TierConfig(int essencePerUpgrade) {
			this.essencePerUpgrade = essencePerUpgrade;
		}

		public int getEssencePerUpgrade() {
			return this.essencePerUpgrade;
		}
	}

	@Override
	public String getName() {
		return "card_essence_extractor";
	}

	@Override
	protected void reset() {
		this.tiers = new LinkedHashMap<>();
		this.tiers.put(1, new TierConfig(16));
		this.tiers.put(2, new TierConfig(64));
	}

	/** The tier's upgrade cost; empty for a tier that cannot be upgraded. */
	public Optional<TierConfig> getConfig(int tier) {
		return Optional.ofNullable(this.tiers.get(tier));
	}
}
