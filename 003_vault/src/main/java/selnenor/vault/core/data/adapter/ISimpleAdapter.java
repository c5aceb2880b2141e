package selnenor.vault.core.data.adapter;

import com.google.gson.JsonElement;

import selnenor.vault.core.data.adapter.basic.NullableAdapter;
import selnenor.vault.core.net.BitBuffer;

import java.util.Optional;

import net.minecraft.nbt.Tag;

/**
 * An adapter that needs no context, with short forms of every call.
 */
public interface ISimpleAdapter<T, N extends Tag, J extends JsonElement> extends IComplexAdapter<T, N, J, Object> {
	default void writeBits(T value, BitBuffer buffer) {
		this.writeBits(value, buffer, null);
	}

	default Optional<T> readBits(BitBuffer buffer) {
		return this.readBits(buffer, null);
	}

	default Optional<N> writeNbt(T value) {
		return this.writeNbt(value, null);
	}

	default Optional<T> readNbt(N nbt) {
		return this.readNbt(nbt, null);
	}

	default Optional<J> writeJson(T value) {
		return this.writeJson(value, null);
	}

	default Optional<T> readJson(J json) {
		return this.readJson(json, null);
	}

	/**
	 * The same adapter accepting null: bits carry a presence flag, NBT and JSON write nothing.
	 */
	default ISimpleAdapter<T, N, J> asNullable() {
		return new NullableAdapter<>(this);
	}
}
