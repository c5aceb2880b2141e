package selnenor.vault.client.render.hud.module;

import selnenor.vault.init.ModOptions;

/**
 * Displays the player's active bounties and their progress. The client holds none of this state yet, so only the editor shows it (by name).
 */
public class BountyHudModule extends ElementOptionsHudModule {
	public BountyHudModule() {
		super("bounties", "Bounties", "Displays the player's active bounties and their progress.", ModOptions.BOUNTIES);
	}
}
