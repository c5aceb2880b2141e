/*
 * Reads and writes an object that serializes itself. Every read creates a fresh instance from the
 * supplier and lets it fill itself in. The nullable setting affects bits only: when set, a
 * presence flag precedes the object. In NBT and JSON, a null value or null input gives an empty
 * result whatever the setting.
 */
package selnenor.vault.core.data.adapter.basic;

import com.google.gson.JsonElement;

import selnenor.vault.core.data.adapter.ISimpleAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.Tag;

/**
 * Adapts an ISerializable: reads fill a fresh instance from the supplier. When nullable, bits carry
 * a presence flag first.
 */
public class SerializableAdapter<T extends ISerializable<N, J>, N extends Tag, J extends JsonElement> implements ISimpleAdapter<T, N, J> {
	private final Supplier<T> constructor;
	private final boolean nullable;

	public SerializableAdapter(Supplier<T> constructor, boolean nullable) {
		this.constructor = constructor;
		this.nullable = nullable;
	}

	@Override
	public void writeBits(T value, BitBuffer buffer, Object context) {
		if (this.nullable) {
			buffer.writeBoolean(value != null);
			if (value == null) {
				return;
			}
		}
		value.writeBits(buffer);
	}

	@Override
	public Optional<T> readBits(BitBuffer buffer, Object context) {
		if (this.nullable && !buffer.readBoolean()) {
			return Optional.empty();
		}
		// A new instance is made on each read; a supplier returning a shared object would have it
		// overwritten by every read.
		T value = this.constructor.get();
		value.readBits(buffer);
		return Optional.of(value);
	}

	@Override
	public Optional<N> writeNbt(T value, Object context) {
		return value == null ? Optional.empty() : value.writeNbt();
	}

	@Override
	public Optional<T> readNbt(N nbt, Object context) {
		if (nbt == null) {
			return Optional.empty();
		}
		T value = this.constructor.get();
		value.readNbt(nbt);
		return Optional.of(value);
	}

	@Override
	public Optional<J> writeJson(T value, Object context) {
		return value == null ? Optional.empty() : value.writeJson();
	}

	@Override
	public Optional<T> readJson(J json, Object context) {
		if (json == null || json.isJsonNull()) {
			return Optional.empty();
		}
		T value = this.constructor.get();
		value.readJson(json);
		return Optional.of(value);
	}

	@Override
	public SerializableAdapter<T, N, J> asNullable() {
		// A new adapter with the same supplier; calling this on an adapter that is already
		// nullable yields an equivalent one, not a double flag.
		return new SerializableAdapter<>(this.constructor, true);
	}
}
