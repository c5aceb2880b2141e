package selnenor.vault.skill.base;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * A node of a skill tree: an id, a display name and its parent in the tree (set when the tree is
 * built or read). Subclasses write their own fields after these in bits, NBT and JSON.
 */
public abstract class Skill implements ISerializable<CompoundTag, JsonObject> {
	protected String id;
	protected String name;
	private Skill parent;

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public Skill getParent() {
		return this.parent;
	}

	public void setParent(Skill parent) {
		this.parent = parent;
	}

	/**
	 * A skill is unlocked while every skill above it that chooses among its children (a tier, a
	 * specialization) has chosen it.
	 */
	public boolean isUnlocked() {
		return this.parent == null || this.parent.isUnlocked(this);
	}

	/**
	 * Whether the given child counts as unlocked under this skill.
	 */
	protected boolean isUnlocked(Skill child) {
		return this.isUnlocked();
	}

	/**
	 * The skills directly below this one (the skills of a tree, the tiers of a tiered skill).
	 */
	public List<? extends Skill> getChildren() {
		return List.of();
	}

	public boolean hasParentOfType(Class<?> type) {
		for (Skill current = this.parent; current != null; current = current.parent) {
			if (type.isInstance(current)) {
				return true;
			}
		}
		return false;
	}

	public void onAdd(SkillContext context) {
	}

	public void onRemove(SkillContext context) {
	}

	public void onTick(SkillContext context) {
	}

	/**
	 * Merges this (a player's) skill into the other, a fresh copy of the configured skill, and
	 * returns the result; a plain skill takes the configured one as it is.
	 */
	public Skill mergeFrom(Skill other, SkillContext context) {
		return other;
	}

	/** Sets whether the skill is learned, without its add or remove effects. */
	public void setPresentSilent(boolean present) {
	}

	/**
	 * A deep copy, made through the skill adapter's NBT form.
	 */
	public Skill copy() {
		return Adapters.SKILL.writeNbt(this).flatMap(Adapters.SKILL::readNbt).orElseThrow();
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		Adapters.UTF_8.asNullable().writeBits(this.id, buffer);
		Adapters.UTF_8.asNullable().writeBits(this.name, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.id = Adapters.UTF_8.asNullable().readBits(buffer).orElse(null);
		this.name = Adapters.UTF_8.asNullable().readBits(buffer).orElse(null);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		Adapters.UTF_8.asNullable().writeNbt(this.id).ifPresent(tag -> nbt.m_128365_("id", tag));
		Adapters.UTF_8.asNullable().writeNbt(this.name).ifPresent(tag -> nbt.m_128365_("name", tag));
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.id = Adapters.UTF_8.readNbt(nbt.m_128423_("id")).orElse(null);
		this.name = Adapters.UTF_8.readNbt(nbt.m_128423_("name")).orElse(null);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		Adapters.UTF_8.asNullable().writeJson(this.id).ifPresent(element -> json.add("id", element));
		Adapters.UTF_8.asNullable().writeJson(this.name).ifPresent(element -> json.add("name", element));
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.id = Adapters.UTF_8.readJson(json.get("id")).orElse(null);
		this.name = Adapters.UTF_8.readJson(json.get("name")).orElse(null);
	}
}
