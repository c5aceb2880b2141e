package selnenor.vault.config;

import com.google.gson.annotations.Expose;

/**
 * Loads from "companions". How much longer each companion level beyond 1 makes the cooldown, as
 * a share of the base cooldown.
 */
public class CompanionsConfig extends Config {
	@Expose private float cooldownMultiplier;

	@Override
	public String getName() {
		return "companions";
	}

	@Override
	protected void reset() {
		this.cooldownMultiplier = 0.5F;
	}

	public float getCooldownMultiplier() {
		return this.cooldownMultiplier;
	}
}
