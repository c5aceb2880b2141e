package selnenor.vault.core.vault;

import java.util.Optional;

/**
 * The client's copy of the vault the local player is in, as last sent by the server; none while
 * the player is outside a vault.
 */
public class ClientVaults {
	private static Vault active;

	public static Optional<Vault> getActive() {
		return Optional.ofNullable(active);
	}

	public static void setActive(Vault vault) {
		active = vault;
	}
}
