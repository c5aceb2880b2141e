/*
 * Serializes compound values, whose NBT form is a compound tag and whose JSON form is an object,
 * under the wider Tag and JsonElement types. NBT and JSON go through a non-nullable
 * SerializableAdapter after a type check. Bits are handled here so that a value implementing
 * ISyncSerializable can use the sync context. Every read builds a new instance from the supplier.
 */
package selnenor.vault.core.data.adapter.vault;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.IComplexAdapter;
import selnenor.vault.core.data.adapter.basic.SerializableAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.data.serializable.ISyncSerializable;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.net.BitBuffer;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * Adapts a compound value (a data object, a data list or another serializable with an NBT
 * compound and a JSON object). Reads fill a fresh instance. In bits, a value that depends on the
 * sync context is written with the context it is given.
 */
public class CompoundAdapter<T extends ISerializable<CompoundTag, JsonObject>> implements IComplexAdapter<T, Tag, JsonElement, SyncContext> {
	private final Supplier<T> constructor;
	private final SerializableAdapter<T, CompoundTag, JsonObject> serializable;

	protected CompoundAdapter(Supplier<T> constructor) {
		this.constructor = constructor;
		this.serializable = new SerializableAdapter<>(constructor, false);
	}

	public static <T extends ISerializable<CompoundTag, JsonObject>> CompoundAdapter<T> of(Supplier<T> constructor) {
		return new CompoundAdapter<>(constructor);
	}

	@Override
	public void writeBits(T value, BitBuffer buffer, SyncContext context) {
		// A null context falls back to plain bits; the reader must then also pass null so both
		// sides use the same format.
		if (context != null && value instanceof ISyncSerializable synced) {
			synced.write(buffer, context);
		} else {
			value.writeBits(buffer);
		}
	}

	@Override
	public Optional<T> readBits(BitBuffer buffer, SyncContext context) {
		// The instance is created before the branch because whether it is ISyncSerializable
		// decides how it is read.
		T value = this.constructor.get();
		if (context != null && value instanceof ISyncSerializable synced) {
			synced.read(buffer, context);
		} else {
			value.readBits(buffer);
		}
		return Optional.of(value);
	}

	@Override
	public Optional<Tag> writeNbt(T value, SyncContext context) {
		return this.serializable.writeNbt(value).map(tag -> tag);
	}

	@Override
	public Optional<T> readNbt(Tag nbt, SyncContext context) {
		// A tag of any other type reads as empty rather than failing.
		return nbt instanceof CompoundTag compound ? this.serializable.readNbt(compound) : Optional.empty();
	}

	@Override
	public Optional<JsonElement> writeJson(T value, SyncContext context) {
		return this.serializable.writeJson(value).map(json -> json);
	}

	@Override
	public Optional<T> readJson(JsonElement json, SyncContext context) {
		// Null, JSON null and non-object elements all read as empty.
		return json != null && json.isJsonObject() ? this.serializable.readJson(json.getAsJsonObject()) : Optional.empty();
	}
}
