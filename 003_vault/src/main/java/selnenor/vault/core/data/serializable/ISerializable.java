package selnenor.vault.core.data.serializable;

import com.google.gson.JsonElement;

import net.minecraft.nbt.Tag;

/**
 * Written and read in all three forms: bits (network and compact saves), NBT and JSON.
 */
public interface ISerializable<N extends Tag, J extends JsonElement> extends IBitSerializable, INbtSerializable<N>, IJsonSerializable<J> {
}
