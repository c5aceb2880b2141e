/*
 * Holds the talent trees for all players on the overworld's data storage and ticks each server
 * player's tree once per tick. New trees start from the configured talent tree, or an empty one
 * when none is configured. Saved data is loaded through create, which runs the base class's load.
 */
package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.tree.TalentTree;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every player's talent tree, ticked with its player (its tiers take their gear bonus tiers).
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public class PlayerTalentsData extends PlayerSkillTreeData<TalentTree> {
	public PlayerTalentsData() {
		// The supplier runs each time a player gets a new tree, so it reads the config as it
		// stands at that moment.
		super(TalentTree.class, () -> ModConfigs.TALENTS.get().orElseGet(TalentTree::new));
	}

	public TalentTree getTalents(Player player) {
		return this.getTree(player);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Ticks only at the end phase and only on the server, so each tree is ticked once per
		// player tick.
		if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
			get(player.m_183503_()).getTalents(player).onTick(SkillContext.of(player));
		}
	}

	private static PlayerTalentsData create(CompoundTag nbt) {
		PlayerTalentsData data = new PlayerTalentsData();
		// The base class has no tag constructor, so loading runs on a freshly built instance.
		data.load(nbt);
		return data;
	}

	public static PlayerTalentsData get(ServerLevel world) {
		return get(world.m_142572_());
	}

	public static PlayerTalentsData get(MinecraftServer server) {
		// Any level given to the other get ends up here, so all dimensions share the one overworld
		// store.
		return server.m_129783_().m_8895_().m_164861_(PlayerTalentsData::create, PlayerTalentsData::new, "the_vault_PlayerTalents");
	}
}
