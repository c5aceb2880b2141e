package selnenor.vault.core.vault;

import java.util.Optional;

import net.minecraft.world.level.Level;

/**
 * Questions about the vault a level belongs to.
 */
public class VaultUtils {
	/**
	 * The vault running in that level. The server's list of running vaults (ServerVaults) is not
	 * in the build yet, so no level holds a vault.
	 */
	public static Optional<Vault> getVault(Level level) {
		return Optional.empty();
	}

	/**
	 * Whether players may hurt each other in the vault. No vault kind in the build is a PvP one.
	 */
	public static boolean isPvPVault(Vault vault) {
		return false;
	}

	/**
	 * Whether the vault is any of the Royale kinds. No vault kind in the build is a Royale one.
	 */
	public static boolean isAnyRoyale(Vault vault) {
		return false;
	}
}
