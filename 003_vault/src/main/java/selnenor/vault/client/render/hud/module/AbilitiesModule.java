package selnenor.vault.client.render.hud.module;

import selnenor.vault.init.ModOptions;

/**
 * Displays the player's learned abilities. The client holds none of this state yet, so only the editor shows it (by name).
 */
public class AbilitiesModule extends ElementOptionsHudModule {
	public AbilitiesModule() {
		super("ability_bar", "Ability Bar", "Displays the player's learned abilities.", ModOptions.ABILITY_BAR);
	}
}
