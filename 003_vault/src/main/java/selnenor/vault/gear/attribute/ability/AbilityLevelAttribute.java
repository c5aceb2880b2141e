/*
 * Holds a target string and a signed level change, and copies both through three formats: a bit
 * buffer, an NBT compound and a JSON object. The NBT and JSON forms store the target under the key
 * "ability", which getAbility returns.
 */
package selnenor.vault.gear.attribute.ability;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * A gear attribute value that raises (or lowers) the level of an ability (by id, ability type, or all_abilities).
 */
public class AbilityLevelAttribute implements ISerializable<CompoundTag, JsonObject> {
	private String target;
	private int levelChange;

	/**
	 * Leaves target null and levelChange 0 until a read method fills them.
	 */
	public AbilityLevelAttribute() {
	}

	public AbilityLevelAttribute(String target, int levelChange) {
		this.target = target;
		this.levelChange = levelChange;
	}

	public String getAbility() {
		return this.target;
	}

	public int getLevelChange() {
		return this.levelChange;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		buffer.writeString(this.target);
		buffer.writeInt(this.levelChange);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		// Reads in the order writeBits wrote, target then level change; reordering either side
		// would mix up the fields.
		this.target = buffer.readString();
		this.levelChange = buffer.readInt();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128359_("ability", this.target);
		nbt.m_128405_("levelChange", this.levelChange);
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.target = nbt.m_128461_("ability");
		this.levelChange = nbt.m_128451_("levelChange");
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		json.addProperty("ability", this.target);
		json.addProperty("levelChange", this.levelChange);
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		// A missing key makes get return null, so getAsString throws instead of falling back to a
		// default.
		this.target = json.get("ability").getAsString();
		this.levelChange = json.get("levelChange").getAsInt();
	}
}
