package selnenor.vault.world.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Each player's greed cauldron demand: the greed tier its current demand was rolled for.
 */
public class PlayerGreedCauldronData extends SavedData {
	protected static final String DATA_NAME = "the_vault_PlayerGreedCauldron";

	private final Map<UUID, Integer> demandTiers = new HashMap<>();

	private PlayerGreedCauldronData() {
	}

	private PlayerGreedCauldronData(CompoundTag tag) {
		tag.m_128431_().forEach(key -> this.demandTiers.put(UUID.fromString(key), tag.m_128451_(key)));
	}

	/** A new tier brings a new demand, rolled for that tier. */
	public void rerollOnTierUp(UUID playerId, int greedTier, ServerLevel level) {
		this.demandTiers.put(playerId, greedTier);
		this.m_77762_();
	}

	/** The tier the player's demand was rolled for, or -1 before any. */
	public int getDemandTier(UUID playerId) {
		return this.demandTiers.getOrDefault(playerId, -1);
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		this.demandTiers.forEach((id, tier) -> tag.m_128405_(id.toString(), tier));
		return tag;
	}

	public static PlayerGreedCauldronData get(ServerLevel level) {
		return level.m_142572_().m_129783_().m_8895_().m_164861_(PlayerGreedCauldronData::new, PlayerGreedCauldronData::new, DATA_NAME);
	}
}
