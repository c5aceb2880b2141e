package selnenor.vault.research;

import selnenor.vault.world.data.PlayerResearchesData;

import net.minecraft.server.level.ServerPlayer;

/** Finds a player's research tree. */
public class StageManager {
	public static PlayerResearchesData.ResearchTree getResearchTree(ServerPlayer player) {
		return PlayerResearchesData.get(player.m_183503_()).getResearches(player);
	}
}
