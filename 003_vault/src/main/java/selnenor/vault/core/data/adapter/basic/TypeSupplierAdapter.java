/*
 * Serializes values of a family of types by prefixing each with the string id its class was
 * registered under. Reading looks that id up, constructs an empty instance and lets it fill
 * itself. register fills two maps that must agree: id to supplier for reading, and exact class to
 * id for writing. In bits the id is followed by the value's body, written through the sync path
 * when both the context and the value support it. In NBT and JSON the id is stored inside the
 * value's own compound or object.
 */
package selnenor.vault.core.data.adapter.basic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import selnenor.vault.core.data.adapter.ISimpleAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.data.serializable.ISyncSerializable;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.net.BitBuffer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Adapts values of several registered subtypes: the subtype's id is written first (under
 * {@code typeKey} in NBT and JSON), then the value itself. A value of an unregistered type, or
 * data naming an unknown id, yields nothing. Bits of a context-dependent value use the context.
 */
public class TypeSupplierAdapter<T extends ISerializable<CompoundTag, JsonObject>> implements ISimpleAdapter<T, Tag, JsonElement> {
	private final String typeKey;
	private final boolean nullable;
	private final Map<String, Supplier<? extends T>> suppliers = new LinkedHashMap<>();
	/**
	 * Looked up by exact runtime class, so a subclass of a registered type has no id unless it is
	 * registered itself.
	 */
	private final Map<Class<?>, String> ids = new HashMap<>();

	public TypeSupplierAdapter(String typeKey, boolean nullable) {
		this.typeKey = typeKey;
		this.nullable = nullable;
	}

	/**
	 * Registering an id or a class again replaces the earlier supplier or id.
	 */
	public <S extends T> TypeSupplierAdapter<T> register(String id, Class<S> type, Supplier<S> supplier) {
		this.suppliers.put(id, supplier);
		this.ids.put(type, id);
		return this;
	}

	public Optional<String> getId(T value) {
		return value == null ? Optional.empty() : Optional.ofNullable(this.ids.get(value.getClass()));
	}

	public Optional<T> create(String id) {
		Supplier<? extends T> supplier = id == null ? null : this.suppliers.get(id);
		return supplier == null ? Optional.empty() : Optional.of(supplier.get());
	}

	@Override
	public void writeBits(T value, BitBuffer buffer, Object context) {
		String id = this.getId(value).orElse(null);
		if (this.nullable) {
			buffer.writeBoolean(id != null);
		}
		if (id == null) {
			if (!this.nullable) throw new IllegalArgumentException("Unregistered type " + (value == null ? null : value.getClass()));
			return;
		}
		buffer.writeString(id);
		// Writer and reader must pass the same kind of context, or one side uses the sync path and
		// the other plain bits.
		if (context instanceof SyncContext sync && value instanceof ISyncSerializable synced) {
			synced.write(buffer, sync);
		} else {
			value.writeBits(buffer);
		}
	}

	@Override
	public Optional<T> readBits(BitBuffer buffer, Object context) {
		if (this.nullable && !buffer.readBoolean()) {
			return Optional.empty();
		}
		// Bits carry no length for the body, so an unknown id cannot be skipped; reading throws
		// instead of yielding empty as NBT and JSON do.
		T value = this.create(buffer.readString()).orElseThrow(() -> new IllegalStateException("Unknown type in " + this.typeKey));
		if (context instanceof SyncContext sync && value instanceof ISyncSerializable synced) {
			synced.read(buffer, sync);
		} else {
			value.readBits(buffer);
		}
		return Optional.of(value);
	}

	@Override
	public Optional<Tag> writeNbt(T value, Object context) {
		// Empty when the type is unregistered or the value writes no NBT; otherwise the id is put
		// into the compound the value returned.
		return this.getId(value).flatMap(id -> value.writeNbt().map(nbt -> {
			nbt.m_128359_(this.typeKey, id);
			return nbt;
		}));
	}

	@Override
	public Optional<T> readNbt(Tag nbt, Object context) {
		// Anything but a compound holding a string tag under typeKey reads as empty.
		if (!(nbt instanceof CompoundTag compound) || !(compound.m_128423_(this.typeKey) instanceof StringTag id)) {
			return Optional.empty();
		}
		return this.create(id.m_7916_()).map(value -> {
			value.readNbt(compound);
			return value;
		});
	}

	@Override
	public Optional<JsonElement> writeJson(T value, Object context) {
		return this.getId(value).flatMap(id -> value.writeJson().map(json -> {
			json.add(this.typeKey, new JsonPrimitive(id));
			return json;
		}));
	}

	@Override
	public Optional<T> readJson(JsonElement json, Object context) {
		if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has(this.typeKey)) {
			return Optional.empty();
		}
		// The whole object, typeKey entry included, is handed to the new value's readJson.
		return this.create(json.getAsJsonObject().get(this.typeKey).getAsString()).map(value -> {
			value.readJson(json.getAsJsonObject());
			return value;
		});
	}
}
