package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads from "downed": how long a knocked-down player bleeds out (by the vault owner's
 * difficulty, shorter for each earlier down in the same vault), how a teammate revives them and
 * what they come back with.
 */
public class DownedConfig extends Config {
	@Expose private Map<String, Integer> bleedOutTicks;
	@Expose private float bleedOutReductionPerDown;
	@Expose private int minBleedOutTicks;
	@Expose private int reviveChannelTicks;
	@Expose private int invulnerabilityTicks;
	@Expose public float reviveRange;
	@Expose public float reviveHealthPercent;

	@Override
	public String getName() {
		return "downed";
	}

	/**
	 * The difficulty's time (NORMAL's for an unknown one), cut by the reduction for each earlier
	 * down, never below the minimum. Example: 600 ticks, 0.25 per down, second down: 450.
	 */
	public int getBleedOutTicks(String difficulty, int downCount) {
		int base = this.bleedOutTicks.getOrDefault(difficulty, this.bleedOutTicks.getOrDefault("NORMAL", 600));
		int ticks = Math.round(base * Math.max(0.0F, 1.0F - this.bleedOutReductionPerDown * downCount));
		return Math.max(this.minBleedOutTicks, ticks);
	}

	public int getReviveChannelTicks() {
		return this.reviveChannelTicks;
	}

	public int getInvulnerabilityTicks() {
		return this.invulnerabilityTicks;
	}

	@Override
	protected boolean isValid() {
		return this.bleedOutTicks != null && this.reviveChannelTicks > 0;
	}

	@Override
	protected void reset() {
		this.bleedOutTicks = new LinkedHashMap<>();
		this.bleedOutTicks.put("PIECE_OF_CAKE", 1200);
		this.bleedOutTicks.put("EASY", 900);
		this.bleedOutTicks.put("NORMAL", 600);
		this.bleedOutTicks.put("HARD", 400);
		this.bleedOutTicks.put("IMPOSSIBLE", 200);
		this.bleedOutReductionPerDown = 0.25F;
		this.minBleedOutTicks = 100;
		this.reviveChannelTicks = 60;
		this.invulnerabilityTicks = 60;
		this.reviveRange = 3.0F;
		this.reviveHealthPercent = 0.25F;
	}
}
