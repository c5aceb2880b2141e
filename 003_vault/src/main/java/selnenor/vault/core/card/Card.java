/*
 * Holds a card's tier and its ordered entries, and converts them to and from a bit buffer, NBT and
 * JSON, leaving each entry to its own serializers. Colours and groups are not stored on the card.
 * They are gathered from the entries on every call, so they always match the current entry list.
 */
package selnenor.vault.core.card;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.SerializableAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/**
 * A card of a given tier with its entries (each an effect with a modifier).
 */
public class Card implements ISerializable<CompoundTag, JsonObject> {
	public static final SerializableAdapter<Card, CompoundTag, JsonObject> ADAPTER = Adapters.of(Card::new, false);

	public static final int MAX_TIER = 3;

	private int tier = 1;
	private final List<CardEntry> entries = new ArrayList<>();

	public Card() {
	}

	public Card(int tier, List<CardEntry> entries) {
		this.tier = tier;
		// Copies the elements into the card's own list; the entry objects themselves are shared
		// with the caller.
		this.entries.addAll(entries);
	}

	public int getTier() {
		return this.tier;
	}

	/** Whether the card can go up a tier (the highest is MAX_TIER). */
	public boolean canUpgrade() {
		return this.tier < MAX_TIER;
	}

	/**
	 * Does not stop at MAX_TIER itself; canUpgrade is the check for that.
	 */
	public void onUpgrade() {
		this.tier++;
	}

	public List<CardEntry> getEntries() {
		// Returns the live list, so changes made through it change the card.
		return this.entries;
	}

	/**
	 * The name of the first entry (empty for a card without entries).
	 */
	/** The groups that count as card types (a type filter naming anything else matches no card). */
	public static final List<String> TYPES = List.of("Arcane", "Resource", "Stat");

	public Set<CardEntry.Color> getColors() {
		// Entry order sets the order of the result and repeated colours collapse: entries with
		// RED, BLUE and BLUE, GREEN give RED, BLUE, GREEN.
		Set<CardEntry.Color> colors = new LinkedHashSet<>();
		this.entries.forEach(entry -> colors.addAll(entry.getColors()));
		return colors;
	}

	public Set<String> getGroups() {
		Set<String> groups = new LinkedHashSet<>();
		this.entries.forEach(entry -> groups.addAll(entry.getGroups()));
		return groups;
	}

	public boolean hasGroup(String group) {
		// Builds the whole group set anew on each call.
		return this.getGroups().contains(group);
	}

	public Component getFirstName() {
		return new TextComponent(this.entries.isEmpty() ? "" : this.entries.get(0).getName());
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		// Writes the tier, then the entry count, then each entry; readBits must read in exactly
		// this order.
		buffer.writeIntSegmented(this.tier, 3);
		buffer.writeIntSegmented(this.entries.size(), 3);
		this.entries.forEach(entry -> entry.writeBits(buffer));
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.tier = buffer.readIntSegmented(3);
		this.entries.clear();
		// The count read first decides how many entries follow; a count of zero gives a card
		// without entries.
		for (int i = buffer.readIntSegmented(3); i > 0; i--) {
			CardEntry entry = new CardEntry();
			entry.readBits(buffer);
			this.entries.add(entry);
		}
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128405_("tier", this.tier);
		ListTag entries = new ListTag();
		// Entries whose writeNbt produces nothing are left out of the list.
		this.entries.forEach(entry -> entry.writeNbt().ifPresent(entries::add));
		nbt.m_128365_("entries", entries);
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		// A missing tier reads as 0, and missing entries read as an empty list.
		this.tier = nbt.m_128451_("tier");
		this.entries.clear();
		ListTag entries = nbt.m_128437_("entries", 10);
		for (int i = 0; i < entries.size(); i++) {
			CardEntry entry = new CardEntry();
			entry.readNbt(entries.m_128728_(i));
			this.entries.add(entry);
		}
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		json.addProperty("tier", this.tier);
		JsonArray entries = new JsonArray();
		this.entries.forEach(entry -> entry.writeJson().ifPresent(entries::add));
		json.add("entries", entries);
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		// Both tier and entries must be present; unlike readNbt, no default is used.
		this.tier = json.get("tier").getAsInt();
		this.entries.clear();
		json.getAsJsonArray("entries").forEach(element -> {
			CardEntry entry = new CardEntry();
			entry.readJson(element.getAsJsonObject());
			this.entries.add(entry);
		});
	}
}
