package selnenor.vault.util;

import selnenor.vault.world.data.PlayerProficiencyData;
import selnenor.vault.world.data.PlayerVaultStatsData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * A player's vault stats, read from the server's saved data (zero for a player that is not on a
 * server).
 */
public class SidedHelper {
	public static int getVaultLevel(Player player) {
		return player instanceof ServerPlayer sp ? PlayerVaultStatsData.get(sp.f_8924_).getVaultStats(sp).getVaultLevel() : 0;
	}

	public static int getPlayerProficiency(Player player) {
		return player instanceof ServerPlayer sp ? PlayerProficiencyData.get(sp.f_8924_).getProficiency(sp) : 0;
	}
}
