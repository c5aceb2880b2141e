package selnenor.vault.world.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The gear models players have discovered; gear that rolls a random model may consult it. Nothing
 * is discovered in this build.
 */
public class DiscoveredModelsData extends SavedData {
	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		return tag;
	}
}
