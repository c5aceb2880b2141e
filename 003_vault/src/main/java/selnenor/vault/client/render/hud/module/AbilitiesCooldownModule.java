package selnenor.vault.client.render.hud.module;

import selnenor.vault.init.ModOptions;

/**
 * Displays the abilities on cooldown and the time left. The client holds none of this state yet, so only the editor shows it (by name).
 */
public class AbilitiesCooldownModule extends ElementOptionsHudModule {
	public AbilitiesCooldownModule() {
		super("cooldowns", "Ability Cooldowns", "Displays the abilities on cooldown and the time left.", ModOptions.ABILITY_COOLDOWNS);
	}
}
