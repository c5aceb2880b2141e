package selnenor.vault.config;

import com.google.gson.annotations.Expose;

/**
 * Loads from "levels_meta": the highest vault level a player can reach.
 */
public class LevelsMetaConfig extends Config {
	@Expose private int maxLevel;

	@Override
	public String getName() {
		return "levels_meta";
	}

	@Override
	protected void reset() {
		this.maxLevel = 100;
	}

	public int getMaxLevel() {
		return this.maxLevel;
	}
}
