package selnenor.vault.core.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Questions about the vault a level belongs to. Each running vault is attached to its world while
 * it runs (from initServer to releaseServer).
 */
public class VaultUtils {
	private static final Map<ResourceKey<Level>, Vault> BY_LEVEL = new HashMap<>();

	public static void attach(Level level, Vault vault) {
		BY_LEVEL.put(level.m_46472_(), vault);
	}

	public static void detach(Vault vault) {
		BY_LEVEL.values().removeIf(attached -> attached == vault);
	}

	/**
	 * The vault running in that level, if any.
	 */
	public static Optional<Vault> getVault(Level level) {
		return Optional.ofNullable(BY_LEVEL.get(level.m_46472_()));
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

	/**
	 * Whether the vault is a trial (greed trial). No vault kind in the build is marked as one.
	 */
	public static boolean isTrialVault(Vault vault) {
		return false;
	}
}
