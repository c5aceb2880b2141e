/*
 * Holds grid cells in the order they were first recorded, each with a text value, and reads and
 * writes them as bits, NBT or JSON. The readers clear the map before refilling it. Every writer
 * walks the map in insertion order, so a round trip keeps the order of discovery. Subclasses add
 * entries only through put, and the first value stored for a cell wins.
 */
package selnenor.vault.core.vault.stat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.util.RegionPos;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Grid cells of a vault found by a player, each with a text value, in the order found.
 */
public abstract class RegionStat implements ISerializable<CompoundTag, JsonObject> {
	/**
	 * Insertion order is what the writers emit and what subclasses' forEach reports.
	 */
	protected final Map<RegionPos, String> regions = new LinkedHashMap<>();

	/** True when the cell was not found before. */
	protected boolean put(RegionPos region, String value) {
		// The key is rebuilt from m_123341_ and m_123343_ alone, so any two positions that agree
		// on those two values share one entry. putIfAbsent leaves an existing value in place, and
		// the result is true only for a new cell.
		return this.regions.putIfAbsent(new RegionPos(region.m_123341_(), region.m_123343_()), value) == null;
	}

	public boolean contains(RegionPos region) {
		// The position is rebuilt the same way as in put, so lookups match whatever put stored.
		return this.regions.containsKey(new RegionPos(region.m_123341_(), region.m_123343_()));
	}

	public int size() {
		return this.regions.size();
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		// The layout is the count, then for each entry two ints and the string; readBits must
		// consume them in exactly this order.
		buffer.writeIntSegmented(this.regions.size(), 7);
		this.regions.forEach((region, value) -> {
			buffer.writeInt(region.m_123341_());
			buffer.writeInt(region.m_123343_());
			buffer.writeString(value);
		});
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.regions.clear();
		// Readers use put rather than putIfAbsent, so when the input repeats a cell, the later
		// value overwrites the earlier one.
		for (int i = buffer.readIntSegmented(7); i > 0; i--) {
			this.regions.put(new RegionPos(buffer.readInt(), buffer.readInt()), buffer.readString());
		}
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		ListTag list = new ListTag();
		this.regions.forEach((region, value) -> {
			CompoundTag entry = new CompoundTag();
			entry.m_128405_("x", region.m_123341_());
			entry.m_128405_("z", region.m_123343_());
			entry.m_128359_("value", value);
			list.add(entry);
		});
		CompoundTag nbt = new CompoundTag();
		nbt.m_128365_("regions", list);
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.regions.clear();
		for (Tag tag : nbt.m_128437_("regions", 10)) {
			// Every element of the list is cast to CompoundTag, matching how writeNbt builds each
			// entry.
			CompoundTag entry = (CompoundTag) tag;
			this.regions.put(new RegionPos(entry.m_128451_("x"), entry.m_128451_("z")), entry.m_128461_("value"));
		}
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonArray array = new JsonArray();
		this.regions.forEach((region, value) -> {
			JsonObject entry = new JsonObject();
			entry.addProperty("x", region.m_123341_());
			entry.addProperty("z", region.m_123343_());
			entry.addProperty("value", value);
			array.add(entry);
		});
		JsonObject json = new JsonObject();
		json.add("regions", array);
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.regions.clear();
		for (JsonElement element : json.getAsJsonArray("regions")) {
			JsonObject entry = element.getAsJsonObject();
			this.regions.put(new RegionPos(entry.get("x").getAsInt(), entry.get("z").getAsInt()), entry.get("value").getAsString());
		}
	}
}
