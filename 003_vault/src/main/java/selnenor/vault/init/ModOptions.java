package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.options.VaultOption;
import selnenor.vault.options.VaultOptionsRegistry;
import selnenor.vault.options.types.PickupNotifierOptions;
import selnenor.vault.util.Alignment;

/**
 * The client options, registered with {@link VaultOptionsRegistry} when this class loads and read
 * from their files by {@link #load()} at client setup.
 */
public class ModOptions {
	public static final VaultOption<PickupNotifierOptions> PICKUP_NOTIFIER = VaultOptionsRegistry.registerDefaultFile(VaultMod.id("pickup_notifier"),
			new PickupNotifierOptions(new HudPosition(new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.BOTTOM), -5.0F, -5.0F)),
			PickupNotifierOptions.ADAPTER);

	/**
	 * Written into every options file; raise it when the meaning of a stored option changes.
	 */
	public static int getOptionsVersion() {
		return 1;
	}

	public static void load() {
		VaultOptionsRegistry.loadOptions();
	}
}
