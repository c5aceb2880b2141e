/*
 * Looks up a player's research tree from the server's PlayerResearchesData, and keeps on the
 * client one shared set of research names that receive replaces and isResearched queries.
 */
package selnenor.vault.research;

import selnenor.vault.world.data.PlayerResearchesData;

import net.minecraft.server.level.ServerPlayer;

/** Finds a player's research tree. */
public class StageManager {
	/** The client's own researches, as the server last sent them. */
	public static final ClientResearchTree RESEARCH_TREE = new ClientResearchTree();

	public static PlayerResearchesData.ResearchTree getResearchTree(ServerPlayer player) {
		return PlayerResearchesData.get(player.m_183503_()).getResearches(player);
	}

	public static class ClientResearchTree {
		private java.util.Set<String> researched = java.util.Set.of();

		public boolean isResearched(String research) {
			return this.researched.contains(research);
		}

		public void receive(java.util.Set<String> researched) {
			// Stores an immutable copy, so later changes to the passed set do not reach it; a null
			// set or a null element throws.
			this.researched = java.util.Set.copyOf(researched);
		}
	}
}
