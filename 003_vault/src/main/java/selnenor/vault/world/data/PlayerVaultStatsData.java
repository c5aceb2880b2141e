/*
 * Keeps every player's vault stats and best greed trial survival time in one overworld saved-data
 * instance. Mutators change stats through getVaultStats and mark the data dirty, but send nothing
 * themselves. At the end of each server player tick, syncTo sends the stats only when they differ
 * from what that client was last sent. Login clears that record, so a joining client always gets
 * them.
 */
package selnenor.vault.world.data;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ClientboundVaultStatsMessage;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.skill.PlayerVaultStats;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every player's vault stats (level, experience, points) and their longest greed trial survival,
 * saved once on the overworld. Each player's client gets its stats at login and whenever they change.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerVaultStatsData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PlayerVaultLevels";

	private final Map<UUID, PlayerVaultStats> playerMap = new HashMap<>();
	private final Map<UUID, Integer> rebirthSurvivalTicks = new HashMap<>();
	/** The stats each player's client was last sent (not saved). */
	private final Map<UUID, ClientboundVaultStatsMessage> synced = new HashMap<>();

	private PlayerVaultStatsData() {
	}

	/**
	 * A missing "Players" or "RebirthSurvival" compound reads as empty, so either section may be
	 * absent from the tag.
	 */
	private PlayerVaultStatsData(CompoundTag tag) {
		CompoundTag players = tag.m_128469_("Players");
		for (String key : players.m_128431_()) {
			// getVaultStats creates the entry for the UUID first, then the saved values are read
			// into it; a key that is not a UUID string throws.
			this.getVaultStats(UUID.fromString(key)).deserializeNBT(players.m_128469_(key));
		}
		CompoundTag survival = tag.m_128469_("RebirthSurvival");
		survival.m_128431_().forEach(key -> this.rebirthSurvivalTicks.put(UUID.fromString(key), survival.m_128451_(key)));
	}

	public PlayerVaultStats getVaultStats(Player player) {
		return this.getVaultStats(player.m_142081_());
	}

	public PlayerVaultStats getVaultStats(UUID uuid) {
		return this.playerMap.computeIfAbsent(uuid, PlayerVaultStats::new);
	}

	/** A runner's experience gained inside a vault is also its party's (VaultPartyExpData). */
	public void addVaultExp(ServerPlayer player, int exp) {
		this.getVaultStats(player).addVaultExp(player.f_8924_, exp);
		// Marks dirty so the world save writes the change; the client hears of it at the player's
		// next tick end.
		this.m_77762_();
		// Party credit needs a vault from ServerVaults for the player's level that lists the
		// player as a Runner; the same amount is then added under that vault's id.
		ServerVaults.get(player.f_19853_).filter(vault -> vault.get(Vault.LISTENERS).get(player.m_142081_()) instanceof Runner)
				.ifPresent(vault -> VaultPartyExpData.get(player.f_8924_).addPlayerXp(vault.get(Vault.ID), player.m_142081_(), exp));
	}

	public void refundKnowledgePoints(ServerPlayer player, int points) {
		this.getVaultStats(player).addKnowledgePoints(points);
		this.m_77762_();
	}

	public void spendSkillPoints(ServerPlayer player, int points) {
		this.getVaultStats(player).spendSkillPoints(points);
		this.m_77762_();
	}

	/** Takes prestige points (gives them back when negative, then they no longer count as spent). */
	public void spendPrestigePoints(ServerPlayer player, int points) {
		this.getVaultStats(player).spendPrestigePoints(points);
		this.m_77762_();
	}

	/** Keeps the longest greed trial survival time of the player. */
	public void setRebirthSurvivalTicks(UUID uuid, int ticks) {
		// Keeps the larger value: with 1200 stored, 900 leaves 1200 and 1500 replaces it; dirty is
		// marked either way.
		this.rebirthSurvivalTicks.merge(uuid, ticks, Math::max);
		this.m_77762_();
	}

	public int getRebirthSurvivalTicks(UUID uuid) {
		return this.rebirthSurvivalTicks.getOrDefault(uuid, 0);
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		CompoundTag players = new CompoundTag();
		this.playerMap.forEach((uuid, stats) -> players.m_128365_(uuid.toString(), stats.serializeNBT()));
		tag.m_128365_("Players", players);
		CompoundTag survival = new CompoundTag();
		this.rebirthSurvivalTicks.forEach((uuid, ticks) -> survival.m_128405_(uuid.toString(), ticks));
		tag.m_128365_("RebirthSurvival", survival);
		return tag;
	}

	public static PlayerVaultStatsData get(ServerLevel level) {
		return get(level.m_142572_());
	}

	public static PlayerVaultStatsData get(MinecraftServer server) {
		// Always the overworld's storage. The first call loads the saved tag through the tag
		// constructor or creates empty data, and later calls get the same instance.
		return server.m_129783_().m_8895_().m_164861_(PlayerVaultStatsData::new, PlayerVaultStatsData::new, DATA_NAME);
	}

	/** Sends the player's stats to its client unless they are what it was last sent. */
	private void syncTo(ServerPlayer player) {
		ClientboundVaultStatsMessage stats = new ClientboundVaultStatsMessage(this.getVaultStats(player));
		// put returns the message sent before, or null for a player not yet synced, so one call
		// both records the new message and decides whether to send.
		if (!stats.equals(this.synced.put(player.m_142081_(), stats))) {
			ModNetwork.sendTo(stats, player);
		}
	}

	@SubscribeEvent
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getPlayer() instanceof ServerPlayer player) {
			PlayerVaultStatsData data = get(player.f_8924_);
			// Without this, a reconnecting client whose stats equal the recorded message would
			// receive nothing.
			data.synced.remove(player.m_142081_());
			data.syncTo(player);
		}
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
			get(player.f_8924_).syncTo(player);
		}
	}
}
