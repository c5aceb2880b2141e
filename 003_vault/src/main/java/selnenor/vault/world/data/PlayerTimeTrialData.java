/*
 * Keeps each player's lowest tick count per named objective as saved data and sends it to that
 * player's client over the mod channel. Integer.MAX_VALUE is the "no record" value in lookups and
 * in sync messages. The ServerPlayer update stores first and then sends just that objective, while
 * syncToClient sends the player's whole map. Saving writes a Players list of Player/Times entries
 * that load reads back, replacing all held times. Each static get resolves through the server to
 * one storage lookup under DATA_NAME, loading with loadStatic or creating an empty instance.
 */
package selnenor.vault.world.data;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ClientboundUpdateTimeTrialData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PlayerTimeTrialData extends SavedData {

	protected static final String DATA_NAME = "the_vault_TimeTrial";

	private final Map<UUID, Map<String, Integer>> times = new HashMap<>();

	public int getBestTime(Player player, String objective) {
		return this.getBestTime(player.m_142081_(), objective);
	}

	public int getBestTime(UUID playerId, String objective) {
		// A missing player or objective gives Integer.MAX_VALUE, so any real time compares as
		// better.
		return this.times.getOrDefault(playerId, Map.of()).getOrDefault(objective, Integer.MAX_VALUE);
	}

	public void updateBestTime(ServerPlayer player, String objective, int ticks) {
		this.updateBestTime(player.m_142081_(), objective, ticks);
		// Sends the stored best rather than ticks, so a slower run resends the unchanged record.
		this.syncObjective(player, objective);
	}

	public void updateBestTime(UUID playerId, String objective, int ticks) {
		var map = this.times.computeIfAbsent(playerId, id -> new HashMap<>());
		var best = map.getOrDefault(objective, Integer.MAX_VALUE);

		// Strict less-than: with best 1200, ticks 1200 keeps 1200 and skips m_77762_; any first
		// time below Integer.MAX_VALUE is stored.
		if (ticks < best) {
			map.put(objective, ticks);
			this.m_77762_();
		}
	}

	public void syncToClient(ServerPlayer player) {
		var playerTimes = this.times.getOrDefault(player.m_142081_(), Map.of());
		ModNetwork.CHANNEL.sendTo(new ClientboundUpdateTimeTrialData.FullUpdate(playerTimes), player.f_8906_.m_6198_(), NetworkDirection.PLAY_TO_CLIENT);
	}

	public void syncObjective(ServerPlayer player, String objectiveKey) {
		var playerTimes = this.times.getOrDefault(player.m_142081_(), Map.of());
		// An unrecorded objective is still sent, carrying Integer.MAX_VALUE.
		var time = playerTimes.getOrDefault(objectiveKey, Integer.MAX_VALUE);

		ModNetwork.CHANNEL.sendTo(new ClientboundUpdateTimeTrialData.ObjectiveUpdate(objectiveKey, time), player.f_8906_.m_6198_(), NetworkDirection.PLAY_TO_CLIENT);
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		var players = new ListTag();

		// Each player becomes one compound holding its UUID and a Times list of Objective/Time
		// pairs, matching what load expects.
		this.times.forEach((uuid, map) -> {
			var entry = new CompoundTag();
			entry.m_128362_("Player", uuid);

			var list = new ListTag();
			map.forEach((obj, time) -> {
				var t = new CompoundTag();
				t.m_128359_("Objective", obj);
				t.m_128405_("Time", time);
				list.add(t);
			});
			entry.m_128365_("Times", list);

			players.add(entry);
		});
		tag.m_128365_("Players", players);

		return tag;
	}

	public void load(CompoundTag tag) {
		// Clearing makes load replace rather than merge; a repeated objective inside one Times
		// list keeps its last value.
		this.times.clear();

		// 10 = compound tag type
		var players = tag.m_128437_("Players", 10);
		for (int i = 0; i < players.size(); i++) {
			var entry = players.m_128728_(i);
			var playerId = entry.m_128342_("Player");
			var map = new HashMap<String, Integer>();

			var list = entry.m_128437_("Times", 10);
			for (int j = 0; j < list.size(); j++) {
				var t = list.m_128728_(j);
				map.put(t.m_128461_("Objective"), t.m_128451_("Time"));
			}
			// A repeated player entry overwrites the earlier one's map.
			this.times.put(playerId, map);
		}
	}

	public static PlayerTimeTrialData get(ServerLevel level) {
		return get(level.m_142572_());
	}

	public static PlayerTimeTrialData get(MinecraftServer server) {
		return server.m_129783_().m_8895_()
				.m_164861_(PlayerTimeTrialData::loadStatic, PlayerTimeTrialData::new, DATA_NAME);
	}

	private static PlayerTimeTrialData loadStatic(CompoundTag tag) {
		var data = new PlayerTimeTrialData();
		data.load(tag);
		return data;
	}

	public static PlayerTimeTrialData get() {
		return get(ServerLifecycleHooks.getCurrentServer());
	}
}
