package selnenor.vault.client.render.hud.module.vault;

import selnenor.vault.client.render.hud.module.ElementOptionsHudModule;
import selnenor.vault.init.ModOptions;

/**
 * Displays the discovered rooms of the vault over the screen. The client holds none of this state yet, so only the editor shows it (by name).
 */
public class VaultMapOverlayModule extends ElementOptionsHudModule {
	public VaultMapOverlayModule() {
		super("vault_map_overlay", "Vault Map Overlay", "Displays the discovered rooms of the vault over the screen.", ModOptions.VAULT_MAP_OVERLAY);
	}
}
