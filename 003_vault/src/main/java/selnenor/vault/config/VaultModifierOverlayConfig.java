package selnenor.vault.config;

import com.google.gson.annotations.Expose;

/**
 * Loads from "vault_modifier_overlay". The vault modifiers HUD grid: icon size, gaps between
 * columns and rows, and icons per row.
 */
public class VaultModifierOverlayConfig extends Config {
	@Expose public int size;
	@Expose public int spacingX;
	@Expose public int spacingY;
	@Expose public int columns;

	@Override
	public String getName() {
		return "vault_modifier_overlay";
	}

	@Override
	protected void reset() {
		this.size = 16;
		this.spacingX = 2;
		this.spacingY = 2;
		this.columns = 8;
	}

	@Override
	protected boolean isValid() {
		return this.size > 0 && this.columns > 0 && this.spacingX >= 0 && this.spacingY >= 0;
	}
}
