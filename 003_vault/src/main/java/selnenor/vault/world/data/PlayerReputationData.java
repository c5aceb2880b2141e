/*
 * Stores each player's reputation with each vault god, keyed by UUID and then by god, on the
 * overworld's data storage. Reads go through the static getReputation, which finds the running
 * server itself, and writes go through addReputation, which marks the data dirty.
 */
package selnenor.vault.world.data;

import selnenor.vault.core.vault.influence.VaultGod;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Each player's reputation with each vault god, saved once on the overworld.
 */
public class PlayerReputationData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PlayerReputation";

	private final Map<UUID, Map<VaultGod, Integer>> reputation = new HashMap<>();

	private PlayerReputationData() {
	}

	private PlayerReputationData(CompoundTag tag) {
		tag.m_128431_().forEach(key -> {
			CompoundTag gods = tag.m_128469_(key);
			Map<VaultGod, Integer> map = new EnumMap<>(VaultGod.class);
			// Gods are saved by enum name, and valueOf throws on a name that no longer matches a
			// constant.
			gods.m_128431_().forEach(god -> map.put(VaultGod.valueOf(god), gods.m_128451_(god)));
			this.reputation.put(UUID.fromString(key), map);
		});
	}

	/**
	 * The player's reputation with the god on the running server; 0 without a god or server.
	 */
	public static int getReputation(UUID playerId, @Nullable VaultGod god) {
		// The server is fetched here so callers without a server handle can ask; on a client
		// without a running server this returns 0.
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (god == null || server == null) {
			return 0;
		}
		// A missing player or a missing god both read as 0.
		return get(server).reputation.getOrDefault(playerId, Map.of()).getOrDefault(god, 0);
	}

	public static void addReputation(MinecraftServer server, UUID playerId, VaultGod god, int amount) {
		PlayerReputationData data = get(server);
		// The amount is added to any earlier value, so a negative amount lowers the reputation.
		data.reputation.computeIfAbsent(playerId, id -> new EnumMap<>(VaultGod.class)).merge(god, amount, Integer::sum);
		data.m_77762_();
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		this.reputation.forEach((uuid, gods) -> {
			CompoundTag godsTag = new CompoundTag();
			gods.forEach((god, value) -> godsTag.m_128405_(god.name(), value));
			tag.m_128365_(uuid.toString(), godsTag);
		});
		return tag;
	}

	public static PlayerReputationData get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(PlayerReputationData::new, PlayerReputationData::new, DATA_NAME);
	}
}
