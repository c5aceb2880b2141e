package selnenor.vault.client.render.hud.module.vault;

import selnenor.vault.client.render.hud.module.ElementOptionsHudModule;
import selnenor.vault.init.ModOptions;

/**
 * Displays the vault experience gained in the current vault. The client holds none of this state yet, so only the editor shows it (by name).
 */
public class VaultXpTrackerModule extends ElementOptionsHudModule {
	public VaultXpTrackerModule() {
		super("vault_xp_tracker", "Vault XP Tracker", "Displays the vault experience gained in the current vault.", ModOptions.VAULT_XP_TRACKER);
	}
}
