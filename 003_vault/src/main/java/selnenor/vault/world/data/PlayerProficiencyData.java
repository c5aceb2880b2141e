/*
 * Keeps one integer proficiency total per player UUID on the overworld's data storage.
 * addProficiency adds to that total and marks the data dirty, and getProficiency reads it. Each
 * UUID is saved as an int entry under its own string key.
 */
package selnenor.vault.world.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every player's gear crafting proficiency (one point per crafted gear piece), saved once on the
 * overworld.
 */
public class PlayerProficiencyData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PlayerProficiency";

	private final Map<UUID, Integer> proficiency = new HashMap<>();

	private PlayerProficiencyData() {
	}

	private PlayerProficiencyData(CompoundTag tag) {
		tag.m_128431_().forEach(key -> this.proficiency.put(UUID.fromString(key), tag.m_128451_(key)));
	}

	public int getProficiency(Player player) {
		// A player with no entry reads as 0.
		return this.proficiency.getOrDefault(player.m_142081_(), 0);
	}

	public void addProficiency(Player player, int amount) {
		// Negative amounts are summed like any other, so they lower the total.
		this.proficiency.merge(player.m_142081_(), amount, Integer::sum);
		this.m_77762_();
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		this.proficiency.forEach((uuid, value) -> tag.m_128405_(uuid.toString(), value));
		return tag;
	}

	public static PlayerProficiencyData get(MinecraftServer server) {
		// The tag constructor loads saved data and the empty constructor starts fresh storage.
		return server.m_129783_().m_8895_().m_164861_(PlayerProficiencyData::new, PlayerProficiencyData::new, DATA_NAME);
	}
}
