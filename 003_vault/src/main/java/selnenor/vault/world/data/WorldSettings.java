/*
 * Stores each player's chosen vault difficulty in one overworld saved-data instance, saved under
 * "PlayerDifficulties" by enum name and read back by that name.
 */
package selnenor.vault.world.data;

import selnenor.vault.world.VaultDifficulty;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-wide vault settings: each player's vault difficulty (normal unless set).
 */
public class WorldSettings extends SavedData {
	protected static final String DATA_NAME = "the_vault_WorldSettings";

	private final Map<UUID, VaultDifficulty> playerDifficulties = new HashMap<>();

	private WorldSettings() {
	}

	private WorldSettings(CompoundTag tag) {
		CompoundTag players = tag.m_128469_("PlayerDifficulties");
		// valueOf throws for a stored name that matches no VaultDifficulty constant.
		players.m_128431_().forEach(key -> this.playerDifficulties.put(UUID.fromString(key), VaultDifficulty.valueOf(players.m_128461_(key))));
	}

	public VaultDifficulty getPlayerDifficulty(UUID playerId) {
		return this.playerDifficulties.getOrDefault(playerId, VaultDifficulty.NORMAL);
	}

	public void setPlayerDifficulty(UUID playerId, VaultDifficulty difficulty) {
		// Marks dirty so the choice survives a restart.
		this.playerDifficulties.put(playerId, difficulty);
		this.m_77762_();
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		CompoundTag players = new CompoundTag();
		this.playerDifficulties.forEach((id, difficulty) -> players.m_128359_(id.toString(), difficulty.name()));
		tag.m_128365_("PlayerDifficulties", players);
		return tag;
	}

	public static WorldSettings get(Level level) {
		// The level must be a ServerLevel or the cast throws; the data always comes from the
		// overworld's storage.
		return ((ServerLevel) level).m_142572_().m_129783_().m_8895_().m_164861_(WorldSettings::new, WorldSettings::new, DATA_NAME);
	}
}
