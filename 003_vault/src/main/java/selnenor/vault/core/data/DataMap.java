/*
 * Extends LinkedHashMap, so entries keep insertion order and that order is the write order. Each
 * entry is written key first, then value, each with its own adapter; in bits the count comes first
 * and no entry is framed, so each adapter must read back exactly what it wrote. A pair is kept on
 * read only when both key and value read as present. The context-free bits methods and all NBT and
 * JSON methods pass a null context.
 */
package selnenor.vault.core.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.IComplexAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.data.serializable.ISyncSerializable;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.net.BitBuffer;

import java.util.LinkedHashMap;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * A map whose keys and values are each written with one adapter, usable as the value of a field
 * (through a CompoundAdapter), like {@link DataList}. NBT and JSON keep the entries under
 * "entries" as {k, v} pairs. Reading replaces the entries; one the adapters cannot read is left out.
 */
@SuppressWarnings("unchecked")
public abstract class DataMap<M extends DataMap<M, K, V>, K, V> extends LinkedHashMap<K, V> implements ISerializable<CompoundTag, JsonObject>, ISyncSerializable {
	private final IComplexAdapter<K, Tag, JsonElement, Object> keys;
	private final IComplexAdapter<V, Tag, JsonElement, Object> values;

	protected DataMap(IComplexAdapter<K, ?, ?, ?> keys, IComplexAdapter<V, ?, ?, ?> values) {
		// Cast to fixed tag types so NBT and JSON calls can pass Tag and JsonElement directly.
		this.keys = (IComplexAdapter<K, Tag, JsonElement, Object>) keys;
		this.values = (IComplexAdapter<V, Tag, JsonElement, Object>) values;
	}

	@Override
	public void write(BitBuffer buffer, SyncContext context) {
		// Count goes first so read knows how many pairs follow.
		buffer.writeIntSegmented(this.size(), 3);
		this.forEach((key, value) -> {
			this.keys.writeBits(key, buffer, context);
			this.values.writeBits(value, buffer, context);
		});
	}

	@Override
	public M read(BitBuffer buffer, SyncContext context) {
		this.clear();
		int size = buffer.readIntSegmented(3);
		for (int i = 0; i < size; i++) {
			Optional<K> key = this.keys.readBits(buffer, context);
			// The value is read even when the key came back empty, so the buffer stays aligned for
			// the next pair.
			Optional<V> value = this.values.readBits(buffer, context);
			// A repeated key replaces the earlier pair, since put overwrites.
			if (key.isPresent() && value.isPresent()) this.put(key.get(), value.get());
		}
		return (M) this;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		this.write(buffer, null);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.read(buffer, null);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		ListTag entries = new ListTag();
		this.forEach((key, value) -> {
			CompoundTag entry = new CompoundTag();
			// The entry is still added when a part writes as empty.
			this.keys.writeNbt(key, null).ifPresent(tag -> entry.m_128365_("k", tag));
			this.values.writeNbt(value, null).ifPresent(tag -> entry.m_128365_("v", tag));
			entries.add(entry);
		});
		CompoundTag nbt = new CompoundTag();
		nbt.m_128365_("entries", entries);
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.clear();
		if (nbt.m_128423_("entries") instanceof ListTag entries) {
			for (Tag tag : entries) {
				// Each item is cast to a compound, so a non-compound item throws.
				CompoundTag entry = (CompoundTag) tag;
				if (entry.m_128423_("k") == null || entry.m_128423_("v") == null) continue;
				Optional<K> key = this.keys.readNbt(entry.m_128423_("k"), null);
				Optional<V> value = this.values.readNbt(entry.m_128423_("v"), null);
				if (key.isPresent() && value.isPresent()) this.put(key.get(), value.get());
			}
		}
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonArray entries = new JsonArray();
		this.forEach((key, value) -> {
			JsonObject entry = new JsonObject();
			this.keys.writeJson(key, null).ifPresent(json -> entry.add("k", json));
			// A part that writes as empty leaves its "k" or "v" out, and readJson then skips the
			// whole entry.
			this.values.writeJson(value, null).ifPresent(json -> entry.add("v", json));
			entries.add(entry);
		});
		JsonObject json = new JsonObject();
		json.add("entries", entries);
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.clear();
		if (json.get("entries") instanceof JsonArray entries) {
			for (JsonElement element : entries) {
				// getAsJsonObject throws on a non-object item.
				JsonObject entry = element.getAsJsonObject();
				if (!entry.has("k") || !entry.has("v")) continue;
				Optional<K> key = this.keys.readJson(entry.get("k"), null);
				Optional<V> value = this.values.readJson(entry.get("v"), null);
				if (key.isPresent() && value.isPresent()) this.put(key.get(), value.get());
			}
		}
	}
}
