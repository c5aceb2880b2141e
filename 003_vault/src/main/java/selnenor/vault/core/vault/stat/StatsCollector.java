/*
 * Maps player UUIDs to their StatCollector, in insertion order, and serializes them as bits, NBT
 * or JSON. Each reader clears the map and rebuilds every entry from a fresh StatCollector. NBT and
 * JSON key entries by the UUID's string form.
 */
package selnenor.vault.core.vault.stat;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * The stats of each player of a vault, by player UUID.
 */
public class StatsCollector implements ISerializable<CompoundTag, JsonObject> {
	/**
	 * getMap hands out this same map, and Listeners.add fills it through putIfAbsent.
	 */
	private final Map<UUID, StatCollector> map = new LinkedHashMap<>();

	public StatCollector get(UUID id) {
		// Returns null for a player with no entry, which StatTotals checks for.
		return this.map.get(id);
	}

	public Map<UUID, StatCollector> getMap() {
		return this.map;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		// Writes the count, then each UUID followed by its stats; readBits reads them back in this
		// order.
		buffer.writeIntSegmented(this.map.size(), 3);
		this.map.forEach((id, stats) -> {
			Adapters.UUID.writeBits(id, buffer);
			stats.writeBits(buffer);
		});
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.map.clear();
		for (int i = buffer.readIntSegmented(3); i > 0; i--) {
			// Throws if the UUID adapter yields no value, which aborts the rest of the read.
			UUID id = Adapters.UUID.readBits(buffer).orElseThrow();
			StatCollector stats = new StatCollector();
			stats.readBits(buffer);
			this.map.put(id, stats);
		}
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		// A player whose stats write no NBT is left out of the result.
		this.map.forEach((id, stats) -> stats.writeNbt().ifPresent(tag -> nbt.m_128365_(id.toString(), tag)));
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.map.clear();
		for (String key : nbt.m_128431_()) {
			StatCollector stats = new StatCollector();
			stats.readNbt(nbt.m_128469_(key));
			// UUID.fromString throws on any key that is not a UUID string.
			this.map.put(UUID.fromString(key), stats);
		}
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		this.map.forEach((id, stats) -> stats.writeJson().ifPresent(element -> json.add(id.toString(), element)));
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.map.clear();
		json.entrySet().forEach(entry -> {
			StatCollector stats = new StatCollector();
			stats.readJson(entry.getValue().getAsJsonObject());
			this.map.put(UUID.fromString(entry.getKey()), stats);
		});
	}
}
