/*
 * Static helpers that write a skill's child list in bits, NBT and JSON and rebuild it on read.
 * Each read decodes entries through the skill adapter and drops any the adapter yields nothing
 * for. An entry of the wrong class throws. The rest are linked to the given parent as they are
 * added, so a freshly read tree needs no separate pass to set parents.
 */
package selnenor.vault.skill.base;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Writes and reads the child list of a skill through the skill adapter, making the skill the
 * parent of every child it reads.
 */
public final class SkillList {
	private SkillList() {
	}

	public static void writeBits(List<? extends Skill> skills, BitBuffer buffer) {
		// The count goes first so readBits knows how many entries follow; writer and reader must
		// keep this order.
		Adapters.INT_SEGMENTED_3.writeBits(skills.size(), buffer);
		skills.forEach(skill -> Adapters.SKILL.writeBits(skill, buffer));
	}

	public static <T extends Skill> List<T> readBits(Skill parent, Class<T> type, BitBuffer buffer) {
		List<T> skills = new ArrayList<>();
		// An entry the adapter reads as empty still uses one turn of the loop but is dropped, so
		// the list can hold fewer than size skills.
		int size = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
		for (int i = 0; i < size; i++) {
			Adapters.SKILL.readBits(buffer).ifPresent(skill -> add(parent, type, skill, skills));
		}
		return skills;
	}

	public static ListTag writeNbt(List<? extends Skill> skills) {
		ListTag list = new ListTag();
		skills.forEach(skill -> Adapters.SKILL.writeNbt(skill).ifPresent(list::add));
		return list;
	}

	public static <T extends Skill> List<T> readNbt(Skill parent, Class<T> type, CompoundTag nbt, String key) {
		List<T> skills = new ArrayList<>();
		// Type 10 asks for a list of compound tags, the form writeNbt produces for each skill.
		ListTag list = nbt.m_128437_(key, 10);
		for (int i = 0; i < list.size(); i++) {
			Adapters.SKILL.readNbt(list.m_128728_(i)).ifPresent(skill -> add(parent, type, skill, skills));
		}
		return skills;
	}

	public static JsonArray writeJson(List<? extends Skill> skills) {
		JsonArray array = new JsonArray();
		skills.forEach(skill -> Adapters.SKILL.writeJson(skill).ifPresent(array::add));
		return array;
	}

	public static <T extends Skill> List<T> readJson(Skill parent, Class<T> type, JsonObject json, String key) {
		List<T> skills = new ArrayList<>();
		// A missing key gives an empty list; a present key must hold an array of objects,
		// otherwise Gson throws on the cast.
		if (json.has(key)) {
			json.getAsJsonArray(key).forEach(element -> Adapters.SKILL.readJson(element.getAsJsonObject()).ifPresent(skill -> add(parent, type, skill, skills)));
		}
		return skills;
	}

	public static void setParent(Skill parent, List<? extends Skill> skills) {
		skills.forEach(skill -> skill.setParent(parent));
	}

	/**
	 * The type check runs before setParent, so a rejected skill is never linked. For example,
	 * reading a tiers list as LearnableSkill that contains some other skill stops the whole read
	 * with its id in the message.
	 */
	private static <T extends Skill> void add(Skill parent, Class<T> type, Skill skill, List<T> skills) {
		if (!type.isInstance(skill)) {
			throw new IllegalArgumentException("Skill " + skill.getId() + " is not a " + type.getSimpleName());
		}
		skill.setParent(parent);
		skills.add(type.cast(skill));
	}
}
