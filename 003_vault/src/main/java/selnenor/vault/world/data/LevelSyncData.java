package selnenor.vault.world.data;

import selnenor.vault.init.ModGameRules;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Level-sync teams: players who share their vault progress. While level sync is enabled a team
 * is paid shared party experience once.
 */
public class LevelSyncData extends SavedData {
	protected static final String DATA_NAME = "the_vault_LevelSync";

	private final List<LevelSyncTeam> teams = new ArrayList<>();

	/** A team of players (compared by identity: each team is one object). */
	public static class LevelSyncTeam {
		private final Set<UUID> members = new HashSet<>();

		public Set<UUID> getMembers() {
			return this.members;
		}
	}

	private LevelSyncData() {
	}

	private LevelSyncData(CompoundTag tag) {
		ListTag teamsTag = tag.m_128437_("teams", 9);
		for (int i = 0; i < teamsTag.size(); i++) {
			LevelSyncTeam team = new LevelSyncTeam();
			for (Tag member : (ListTag) teamsTag.get(i)) {
				team.members.add(NbtUtils.m_129233_(member));
			}
			this.teams.add(team);
		}
	}

	/** Level sync is on while the world's "vaultLevelSyncEnabled" rule is. */
	public boolean isEnabled(MinecraftServer server) {
		return server.m_129783_().m_46469_().m_46207_(ModGameRules.LEVEL_SYNC_ENABLED);
	}

	/** Puts the players in one new team (leaving any team they were in). */
	public LevelSyncTeam createTeam(UUID... players) {
		LevelSyncTeam team = new LevelSyncTeam();
		for (UUID player : players) {
			this.teams.forEach(other -> other.members.remove(player));
			team.members.add(player);
		}
		this.teams.removeIf(other -> other.members.isEmpty());
		this.teams.add(team);
		this.m_77762_();
		return team;
	}

	public LevelSyncTeam getTeamForPlayer(UUID player) {
		return this.teams.stream().filter(team -> team.members.contains(player)).findFirst().orElse(null);
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag teamsTag = new ListTag();
		for (LevelSyncTeam team : this.teams) {
			ListTag members = new ListTag();
			team.members.forEach(member -> members.add(NbtUtils.m_129226_(member)));
			teamsTag.add(members);
		}
		tag.m_128365_("teams", teamsTag);
		return tag;
	}

	public static LevelSyncData get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(LevelSyncData::new, LevelSyncData::new, DATA_NAME);
	}
}
