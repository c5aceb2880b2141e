/*
 * Checks the pickup notifier options file: a file present before start is read at client setup,
 * including the old "enabled" flag, and each setValue rewrites it at once. A file that does not
 * parse is ignored and the defaults stay.
 */
package selnenor.vault;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModOptions;
import selnenor.vault.options.types.PickupNotifierDisplayMode;
import selnenor.vault.options.types.PickupNotifierIconPosition;
import selnenor.vault.options.types.PickupNotifierOptions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.Host;

class VaultOptionsTest {
	@Test
	void optionsAreReadAtClientSetupAndSavedOnChange() throws IOException {
		// An options file from an earlier session, with the old "enabled" form of the display mode.
		Path file = Path.of("vault-settings", "vaultOptions.json");
		// The file must exist before Host.start, since the options are read during start.
		Files.createDirectories(file.getParent());
		Files.writeString(file, """
				{"version": 1, "options": {"the_vault:pickup_notifier": {
				  "hudPosition": {"anchor": {"horizontal": "left", "vertical": "top"}, "offsetX": 4.0, "offsetY": 8.0},
				  "scale": 1.5, "iconPosition": "right", "enabled": false}}}""");

		Host.start("selnenor.vault.VaultMod");
		PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
		assertEquals(1.5F, options.getScale());
		assertEquals(8.0F, options.getHudPosition().getOffsetY());
		assertTrue(options.isRightAligned());
		assertFalse(options.isEnabled());
		assertEquals(80, options.getDisplayDuration()); // absent: its default

		// setValue alone must write the file; the test reads it back without any explicit save.
		ModOptions.PICKUP_NOTIFIER.setValue(options.setDisplayMode(PickupNotifierDisplayMode.VAULT_ONLY).setIconPosition(PickupNotifierIconPosition.OFF));
		String saved = Files.readString(file);
		assertTrue(saved.contains("\"displayMode\": \"vault_only\"") && saved.contains("\"iconPosition\": \"off\""), saved);

		// Reloading from disk proves the written lowercase names parse back to the same enum
		// values.
		ModOptions.load();
		assertEquals(PickupNotifierDisplayMode.VAULT_ONLY, ModOptions.PICKUP_NOTIFIER.getValue().getDisplayMode());
		assertFalse(ModOptions.PICKUP_NOTIFIER.getValue().shouldShowItemIcon());
	}

	@Test
	void aDamagedOptionsFileIsSkipped() throws IOException {
		Path file = Path.of("vault-settings", "vaultOptions.json");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "{\"version\": 1, \"options\": {\"the_vault:pickup_notifier\": }}");
		ModOptions.load();
		assertEquals(80, ModOptions.PICKUP_NOTIFIER.getValue().getDisplayDuration());
		// Removes the damaged file so it cannot affect later tests.
		Files.delete(file);
	}
}
