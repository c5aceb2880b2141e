package selnenor.vault.world.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Each player's bounties, kept as the tag the bounty table's menu shows. (The bounties themselves
 * are added by the bounty system, which is not part of this build.)
 */
public class BountyData extends SavedData {
	protected static final String DATA_NAME = "the_vault_Bounties";

	private final Map<UUID, CompoundTag> bounties = new HashMap<>();

	private BountyData() {
	}

	private BountyData(CompoundTag tag) {
		tag.m_128431_().forEach(key -> this.bounties.put(UUID.fromString(key), tag.m_128469_(key)));
	}

	/** A copy of the player's bounties (empty for a player without any). */
	public CompoundTag getAllBountiesAsTagFor(UUID playerId) {
		return this.bounties.getOrDefault(playerId, new CompoundTag()).m_6426_();
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		this.bounties.forEach((id, playerTag) -> tag.m_128365_(id.toString(), playerTag));
		return tag;
	}

	public static BountyData get() {
		return ServerLifecycleHooks.getCurrentServer().m_129783_().m_8895_().m_164861_(BountyData::new, BountyData::new, DATA_NAME);
	}
}
