/*
 * Serializes skills of several types by writing a registered type name first, then the skill's own
 * data. Reading creates an empty skill from that name and lets it fill itself. register fills a
 * name-to-constructor map for reading and an exact-class-to-name map for writing. Writing an
 * unregistered class throws; reading an unknown name yields empty.
 */
package selnenor.vault.core.data.adapter.vault;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import selnenor.vault.core.data.adapter.ISimpleAdapter;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.base.Skill;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;

/**
 * Writes a skill of any registered type: its type name first (a "type" entry in NBT and JSON),
 * then the skill's own fields. Reading builds the skill through its no-arg constructor. An
 * unknown type name reads as none.
 */
public class SkillAdapter implements ISimpleAdapter<Skill, CompoundTag, JsonObject> {
	private final Map<String, Supplier<? extends Skill>> constructors = new HashMap<>();
	private final Map<Class<?>, String> names = new HashMap<>();

	public <T extends Skill> void register(String type, Class<T> skillClass, Supplier<T> constructor) {
		this.constructors.put(type, constructor);
		this.names.put(skillClass, type);
	}

	/**
	 * Keyed by exact runtime class, so each subclass needs its own registration.
	 */
	private String typeOf(Skill skill) {
		String type = this.names.get(skill.getClass());
		if (type == null) {
			throw new IllegalStateException("Unregistered skill type " + skill.getClass().getName());
		}
		return type;
	}

	private Optional<Skill> create(String type) {
		Supplier<? extends Skill> constructor = type == null ? null : this.constructors.get(type);
		return constructor == null ? Optional.empty() : Optional.of(constructor.get());
	}

	@Override
	public void writeBits(Skill value, BitBuffer buffer, Object context) {
		buffer.writeString(this.typeOf(value));
		value.writeBits(buffer);
	}

	@Override
	public Optional<Skill> readBits(BitBuffer buffer, Object context) {
		// An unknown name yields empty, and the rest of that skill's bits stay unread in the
		// buffer.
		Optional<Skill> skill = this.create(buffer.readString());
		skill.ifPresent(value -> value.readBits(buffer));
		return skill;
	}

	@Override
	public Optional<CompoundTag> writeNbt(Skill value, Object context) {
		// Puts a "type" entry into the compound the skill itself returned.
		return value == null ? Optional.empty() : value.writeNbt().map(nbt -> {
			nbt.m_128365_("type", StringTag.m_129297_(this.typeOf(value)));
			return nbt;
		});
	}

	@Override
	public Optional<Skill> readNbt(CompoundTag nbt, Object context) {
		Optional<Skill> skill = nbt == null ? Optional.empty() : this.create(nbt.m_128461_("type"));
		skill.ifPresent(value -> value.readNbt(nbt));
		return skill;
	}

	@Override
	public Optional<JsonObject> writeJson(Skill value, Object context) {
		return value == null ? Optional.empty() : value.writeJson().map(json -> {
			// A fresh object gets "type" first and then the skill's entries, so the name leads the
			// object.
			JsonObject typed = new JsonObject();
			typed.add("type", new JsonPrimitive(this.typeOf(value)));
			json.entrySet().forEach(entry -> typed.add(entry.getKey(), entry.getValue()));
			return typed;
		});
	}

	@Override
	public Optional<Skill> readJson(JsonObject json, Object context) {
		// The whole object, type entry included, is handed to the skill's readJson.
		Optional<Skill> skill = json == null || !json.has("type") ? Optional.empty() : this.create(json.get("type").getAsString());
		skill.ifPresent(value -> value.readJson(json));
		return skill;
	}
}
