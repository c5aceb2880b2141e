package selnenor.vault.world.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Each player's progress toward the greed trial, saved with the world: whether they completed the
 * herald.
 */
public class PlayerGreedData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PlayerGreed";

	private final Map<UUID, GreedData> players = new HashMap<>();

	private PlayerGreedData() {
	}

	/** The data as saved: per player UUID, {CompletedHerald: boolean}. */
	public static PlayerGreedData load(CompoundTag tag) {
		PlayerGreedData data = new PlayerGreedData();
		tag.m_128431_().forEach(key -> data.players.put(UUID.fromString(key), new GreedData(tag.m_128469_(key).m_128471_("CompletedHerald"))));
		return data;
	}

	/** The player's entry; a player with none has completed nothing. */
	public GreedData get(UUID player) {
		return this.players.computeIfAbsent(player, id -> new GreedData(false));
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		this.players.forEach((id, data) -> {
			CompoundTag entry = new CompoundTag();
			entry.m_128379_("CompletedHerald", data.completedHerald);
			tag.m_128365_(id.toString(), entry);
		});
		return tag;
	}

	public static PlayerGreedData get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(PlayerGreedData::load, PlayerGreedData::new, DATA_NAME);
	}

	public static class GreedData {
		private final boolean completedHerald;

		private GreedData(boolean completedHerald) {
			this.completedHerald = completedHerald;
		}

		public boolean hasCompletedHerald() {
			return this.completedHerald;
		}
	}
}
