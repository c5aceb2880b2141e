package selnenor.vault.core.data.adapter.vault;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.FunctionAdapter;

import net.minecraft.nbt.CompoundTag;

/**
 * Raw NBT values kept as they are (older data stored them so): a compound is the tag itself in
 * NBT and its binary form elsewhere.
 */
public class LegacyNbtAdapter {
	public static final FunctionAdapter<CompoundTag> COMPOUND = Adapters.COMPOUND_NBT;
}
