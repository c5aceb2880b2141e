package selnenor.vault.world.data;

import selnenor.vault.init.ModConfigs;
import selnenor.vault.skill.tree.TalentTree;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Every player's talent tree.
 */
public class PlayerTalentsData extends PlayerSkillTreeData<TalentTree> {
	public PlayerTalentsData() {
		super(TalentTree.class, () -> ModConfigs.TALENTS.get().orElseGet(TalentTree::new));
	}

	public TalentTree getTalents(Player player) {
		return this.getTree(player);
	}

	private static PlayerTalentsData create(CompoundTag nbt) {
		PlayerTalentsData data = new PlayerTalentsData();
		data.load(nbt);
		return data;
	}

	public static PlayerTalentsData get(ServerLevel world) {
		return get(world.m_142572_());
	}

	public static PlayerTalentsData get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(PlayerTalentsData::create, PlayerTalentsData::new, "the_vault_PlayerTalents");
	}
}
