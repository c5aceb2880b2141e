package selnenor.vault.core.data.adapter;

import com.google.gson.JsonElement;

import net.minecraft.nbt.Tag;

/**
 * An adapter for all three forms with one context type.
 */
public interface IComplexAdapter<T, N extends Tag, J extends JsonElement, C> extends IBitAdapter<T, C>, INbtAdapter<T, N, C>, IJsonAdapter<T, J, C> {
}
