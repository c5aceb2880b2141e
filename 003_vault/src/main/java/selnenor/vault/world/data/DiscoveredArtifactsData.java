/*
 * Keeps a saved, per-player record of which numbered artifacts each player has found, stored under
 * DATA_NAME. A discovery adds the ID to the player's set and marks the data changed only when the
 * ID is new. The broadcast variant also shows that player a coloured message. m_77762_ sets the
 * dirty flag through the overridden m_77760_, which sends every online player their own set as
 * resource locations named artifact_<id>. load and m_7176_ turn the map into, and back from, a
 * list of per-player compound tags.
 */
package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.transmog.DiscoveredEntriesMessage;
import selnenor.vault.util.nbt.NBTHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

public class DiscoveredArtifactsData extends SavedData {

	/**
	 * Name that get looks the record up by, so data saved under another name is not found.
	 */
	protected static final String DATA_NAME = "the_vault_DiscoveredArtifacts";

	/** Map from: Player UUID, To: Discovered Artifact IDs */
	protected Map<UUID, Set<Integer>> discoveredArtifacts = new HashMap<>();

	/**
	 * No-arg constructor used by get as the factory when the world has no saved record yet.
	 */
	private DiscoveredArtifactsData() {}

	/**
	 * Loading constructor used by get when a saved tag exists.
	 */
	private DiscoveredArtifactsData(CompoundTag tag) {
		this.load(tag);
	}

	/** Discover an artifact and notifies the player */
	public void discoverArtifactAndBroadcast(int artifactId, Player player) {
		// Only a newly added ID triggers the message, so repeat discoveries stay silent.
		if (this.discoverArtifact(player.m_142081_(), artifactId)) {
			broadcastDiscovery(artifactId, player);
		}
	}

	private void broadcastDiscovery(int artifactId, Player player) {
		// Example: artifactId 7 gives the text "Artifact #7" in a fixed colour, passed as the
		// argument of the translated message, whose own text is gray.
		MutableComponent artifactNumberCmp = new TextComponent("Artifact #" + artifactId)
			.m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(16770048)));
		MutableComponent message = new TranslatableComponent(
			"message.the_vault.discovered_artifact",
			artifactNumberCmp
		).m_130940_(ChatFormatting.GRAY);
		player.m_5661_(message, true);
	}

	/** Discover an artifact for a given Player UUID */
	public boolean discoverArtifact(UUID playerId, int artifactID) {
		// Make sure there is an entry for the player
		Set<Integer> artifacts = this.discoveredArtifacts.computeIfAbsent(playerId, id -> new HashSet<>());
		// Set.add returns false for a duplicate, so the data is only marked dirty, and resynced,
		// when the player's set actually grows.
		if (artifacts.add(artifactID)) {
			this.m_77762_();
			return true;
		}
		return false;
	}

	/** Checks if a Player has discovered an artifact */
	public boolean hasDiscovered(Player player, int artifactID) {
		return this.hasDiscovered(player.m_142081_(), artifactID);
	}

	/** Checks if a Player UUID has discovered an artifact for a given ID */
	public boolean hasDiscovered(UUID playerId, int artifactID) {
		// Unknown players read as an empty set, so this returns false instead of failing.
		return this.discoveredArtifacts.getOrDefault(playerId, Collections.emptySet()).contains(artifactID);
	}

	public Set<Integer> getDiscoveredArtifacts(Player player) {
		return this.getDiscoveredArtifacts(player.m_142081_());
	}

	public Set<Integer> getDiscoveredArtifacts(UUID playerId) {
		// For a known player this returns the stored set itself, not a copy. For an unknown player
		// it returns an immutable empty set that rejects additions.
		return this.discoveredArtifacts.getOrDefault(playerId, Collections.emptySet());
	}

	public boolean discoveredAllArtifacts(Player player) {
		return this.discoveredAllArtifacts(player.m_142081_());
	}

	public boolean discoveredAllArtifacts(UUID playerId) {
		Set<Integer> discovered = this.getDiscoveredArtifacts(playerId);

		// Checks IDs 1 through 25 inclusive. IDs outside that range don't count, and an unknown
		// player fails at 1.
		for (int i = 1; i <= 25; i++) {
			if (!discovered.contains(i)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * With sync true, every change resends to all online players, not just the one whose set
	 * changed. The null check skips this when no server is running.
	 */
	@Override
	public void m_77760_(boolean sync) {
		super.m_77760_(sync);
		if (sync) {
			MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
			if (srv != null) {
				srv.m_6846_().m_11314_().forEach(this::syncTo);
			}
		}
	}

	/**
	 * Turns each numeric ID into a resource location via VaultMod.id, e.g. 3 becomes artifact_3,
	 * and tags the message as the ARTIFACTS kind.
	 */
	private DiscoveredEntriesMessage getUpdatePacket(UUID playerId) {
		Set<ResourceLocation> artifactIds = new HashSet<>();
		this.discoveredArtifacts.getOrDefault(playerId, Collections.emptySet())
			.forEach(id -> artifactIds.add(VaultMod.id("artifact_" + id)));
		return new DiscoveredEntriesMessage(DiscoveredEntriesMessage.Type.ARTIFACTS, artifactIds);
	}

	/**
	 * Sends the player only their own set, over that player's connection.
	 */
	public void syncTo(ServerPlayer player) {
		ModNetwork.CHANNEL.sendTo(
			this.getUpdatePacket(player.m_142081_()),
			player.f_8906_.f_9742_,
			NetworkDirection.PLAY_TO_CLIENT
		);
	}

	public void load(CompoundTag tag) {
		// Clearing first means loading replaces, rather than merges with, any data already held.
		this.discoveredArtifacts.clear();
		// Each entry holds one player's UUID under "player" and their IDs under "artifacts",
		// matching what m_7176_ writes.
		ListTag playerArtifacts = tag.m_128437_("artifacts", 10);
		for (int i = 0; i < playerArtifacts.size(); i++) {
			CompoundTag playerTag = playerArtifacts.m_128728_(i);
			UUID playerId = playerTag.m_128342_("player");
			Set<Integer> artifacts = NBTHelper.readSet(playerTag, "artifacts", IntTag.class, IntTag::m_7047_);
			this.discoveredArtifacts.put(playerId, artifacts);
		}
	}

	@Nonnull
	@Override
	public CompoundTag m_7176_(@Nonnull CompoundTag tag) {
		// Writes one compound per player in the map.
		ListTag playerArtifacts = new ListTag();
		this.discoveredArtifacts.forEach((playerId, artifacts) -> {
			CompoundTag playerTag = new CompoundTag();
			playerTag.m_128362_("player", playerId);
			NBTHelper.writeCollection(playerTag, "artifacts", artifacts, IntTag.class, IntTag::m_128679_);
			playerArtifacts.add(playerTag);
		});
		tag.m_128365_("artifacts", playerArtifacts);
		return tag;
	}

	public static DiscoveredArtifactsData get(ServerLevel level) {
		return get(level.m_142572_());
	}

	/**
	 * Stored in the overworld's data storage whichever level was passed, so all levels share one
	 * record. The constructor references are the loader for an existing tag and the factory for a
	 * new, empty record.
	 */
	public static DiscoveredArtifactsData get(MinecraftServer server) {
		return server.m_129783_()
			.m_8895_()
			.m_164861_(DiscoveredArtifactsData::new, DiscoveredArtifactsData::new, DATA_NAME);
	}
}
