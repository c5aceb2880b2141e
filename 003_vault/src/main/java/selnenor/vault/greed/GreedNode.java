/*
 * Extends a learnable skill with a float bonus value and a list of parent node ids, where an empty
 * list makes the node a root. Each format, bit stream, NBT and JSON, lets the superclass handle
 * its fields first, then adds the value and then the parents. Each reader replaces the parent list
 * instead of appending, so reading into a used node leaves no stale parents.
 */
package selnenor.vault.greed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.base.LearnableSkill;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * A node of the greed tree: unlocked (present) or not, with the ids of its parents; a node without
 * parents is a root. Each node type adds one bonus value, kept here.
 */
public class GreedNode extends LearnableSkill {
	protected List<String> parentIds = new ArrayList<>();
	protected float value;

	public GreedNode() {
	}

	/**
	 * The id also serves as the name, and the varargs are copied into a mutable list; e.g. ("a",
	 * 0.5F, "root") gives a non-root node whose single parent is root.
	 */
	public GreedNode(String id, float value, String... parentIds) {
		this.id = id;
		this.name = id;
		this.value = value;
		this.parentIds = new ArrayList<>(List.of(parentIds));
	}

	public boolean isRoot() {
		return this.parentIds.isEmpty();
	}

	public Collection<String> getParentIds() {
		// Returns the live list, so changes made through it change this node's parents.
		return this.parentIds;
	}

	public boolean hasParent(String nodeId) {
		return this.parentIds.contains(nodeId);
	}

	public float getValue() {
		return this.value;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		Adapters.FLOAT.writeBits(this.value, buffer);
		// The count goes first so readBits knows how many strings follow.
		Adapters.INT_SEGMENTED_3.writeBits(this.parentIds.size(), buffer);
		this.parentIds.forEach(id -> Adapters.UTF_8.writeBits(id, buffer));
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.value = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
		this.parentIds = new ArrayList<>();
		// Counts down from the stored count; a missing count gives zero parents, but a missing id
		// string fails through orElseThrow.
		for (int i = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0); i > 0; i--) {
			this.parentIds.add(Adapters.UTF_8.readBits(buffer).orElseThrow());
		}
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		// Fields are added only when the superclass produced a tag; an empty result passes through
		// empty.
		return super.writeNbt().map(nbt -> {
			nbt.m_128350_("value", this.value);
			ListTag parents = new ListTag();
			this.parentIds.forEach(id -> parents.add(StringTag.m_129297_(id)));
			nbt.m_128365_("parents", parents);
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.value = nbt.m_128457_("value");
		this.parentIds = new ArrayList<>();
		ListTag parents = nbt.m_128437_("parents", 8);
		for (int i = 0; i < parents.size(); i++) {
			this.parentIds.add(parents.m_128778_(i));
		}
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			json.addProperty("value", this.value);
			JsonArray parents = new JsonArray();
			this.parentIds.forEach(parents::add);
			json.add("parents", parents);
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.value = json.has("value") ? json.get("value").getAsFloat() : 0.0F;
		this.parentIds = new ArrayList<>();
		if (json.has("parents")) {
			json.getAsJsonArray("parents").forEach(element -> this.parentIds.add(element.getAsString()));
		}
	}
}
