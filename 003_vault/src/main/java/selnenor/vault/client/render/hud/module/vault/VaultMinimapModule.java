package selnenor.vault.client.render.hud.module.vault;

import selnenor.vault.client.render.hud.module.ElementOptionsHudModule;
import selnenor.vault.init.ModOptions;

/**
 * Displays the rooms around the player in the vault. The client holds none of this state yet, so only the editor shows it (by name).
 */
public class VaultMinimapModule extends ElementOptionsHudModule {
	public VaultMinimapModule() {
		super("vault_minimap", "Vault Minimap", "Displays the rooms around the player in the vault.", ModOptions.VAULT_MINIMAP);
	}
}
