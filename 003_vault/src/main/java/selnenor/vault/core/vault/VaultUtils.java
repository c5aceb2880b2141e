package selnenor.vault.core.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import selnenor.vault.VaultMod;
import selnenor.vault.core.vault.objective.VaultRoyaleObjective;
import selnenor.vault.core.world.storage.VirtualWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import javax.annotation.Nullable;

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
	 * Moves the player into the vault's world at the position, with the motion and facing given,
	 * then runs the action on it.
	 */
	public static void changeDimension(VirtualWorld world, ServerPlayer player, Vec3 pos, Vec3 motion, float yRot, float xRot, Consumer<ServerPlayer> after) {
		player.m_8999_(world, pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, xRot);
		player.m_20256_(motion);
		after.accept(player);
	}

	/**
	 * The vault running in that level, if any.
	 */
	public static Optional<Vault> getVault(Level level) {
		return Optional.ofNullable(BY_LEVEL.get(level.m_46472_()));
	}

	/**
	 * Whether the level is a vault's world (a dimension "the_vault:vault_<id>"), on either side.
	 */
	public static boolean isVaultLevel(Level level) {
		ResourceLocation id = level.m_46472_().m_135782_();
		return VaultMod.MOD_ID.equals(id.m_135827_()) && id.m_135815_().startsWith("vault_");
	}

	/**
	 * Whether the position lies in the start room: the room pasted at the vault's origin cell,
	 * x and z 0 to 46 and y 22 to 42 whatever its facing.
	 */
	public static boolean isInStartRoom(BlockPos pos) {
		return pos.m_123341_() >= 0 && pos.m_123341_() <= 46 && pos.m_123343_() >= 0 && pos.m_123343_() <= 46
				&& pos.m_123342_() >= 22 && pos.m_123342_() <= 42;
	}

	/**
	 * Whether players may hurt each other in the vault. No vault kind in the build is a PvP one.
	 */
	public static boolean isPvPVault(Vault vault) {
		return false;
	}

	/**
	 * Whether the vault is any of the Royale kinds: it runs a Royale objective.
	 */
	public static boolean isRoyaleVault(@Nullable Vault vault) {
		return vault != null && isAnyRoyale(vault);
	}

	public static boolean isAnyRoyale(Vault vault) {
		return vault.has(Vault.OBJECTIVES) && vault.get(Vault.OBJECTIVES).forEach(VaultRoyaleObjective.class, objective -> true);
	}

	/**
	 * Whether the vault is a trial (greed trial). No vault kind in the build is marked as one.
	 */
	public static boolean isTrialVault(Vault vault) {
		return false;
	}

	/**
	 * Whether the vault is of a special kind (a trial or a Royale one), whose rules companions' relics may not bend.
	 */
	public static boolean isSpecialVault(Vault vault) {
		return isTrialVault(vault) || isAnyRoyale(vault);
	}

	/**
	 * Whether companions' relics are switched off in the vault. No vault kind in the build switches them off.
	 */
	public static boolean shouldDisableCompanionRelics(Vault vault) {
		return false;
	}
}
