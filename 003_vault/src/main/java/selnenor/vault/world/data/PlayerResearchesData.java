/*
 * Records the research names each player has completed, one set of strings per UUID, on the
 * overworld's data storage. getResearches creates an empty tree on first access, and the inner
 * tree marks the outer data dirty itself when a research is added.
 */
package selnenor.vault.world.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/** What each player has researched, by research name. */
public class PlayerResearchesData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PlayerResearches";

	private final Map<UUID, ResearchTree> trees = new HashMap<>();

	/**
	 * Non-static so that research can reach the enclosing data object and mark it dirty.
	 */
	public class ResearchTree {
		private final Set<String> researched = new HashSet<>();

		public boolean isResearched(String research) {
			return this.researched.contains(research);
		}

		public void research(String research) {
			// A name that is already present is ignored, so repeat calls do not mark the data
			// dirty.
			if (this.researched.add(research)) {
				PlayerResearchesData.this.m_77762_();
			}
		}
	}

	private PlayerResearchesData() {
	}

	private PlayerResearchesData(CompoundTag tag) {
		for (String key : tag.m_128431_()) {
			// Type 8 is the string tag type, matching the StringTag entries that save writes.
			ListTag list = tag.m_128437_(key, 8);
			ResearchTree tree = new ResearchTree();
			for (int i = 0; i < list.size(); i++) {
				tree.researched.add(list.m_128778_(i));
			}
			this.trees.put(UUID.fromString(key), tree);
		}
	}

	public ResearchTree getResearches(ServerPlayer player) {
		// Creating an empty tree does not mark the data dirty; it is only written once something
		// else causes a save.
		return this.trees.computeIfAbsent(player.m_142081_(), id -> new ResearchTree());
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		this.trees.forEach((id, tree) -> {
			ListTag list = new ListTag();
			tree.researched.forEach(research -> list.add(StringTag.m_129297_(research)));
			tag.m_128365_(id.toString(), list);
		});
		return tag;
	}

	public static PlayerResearchesData get(ServerLevel level) {
		return level.m_142572_().m_129783_().m_8895_().m_164861_(PlayerResearchesData::new, PlayerResearchesData::new, DATA_NAME);
	}
}
