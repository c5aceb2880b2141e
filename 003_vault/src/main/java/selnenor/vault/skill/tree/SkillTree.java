/*
 * The root skill: its list is the top of the graph that getAll and getForId search depth first
 * through getChildren, reaching tiers and specializations at any depth. Ticking calls only the
 * direct skills, each of which forwards to its own children. mergeFrom lays a player's state over
 * a configured tree, matching skills by id. Every read replaces the list and makes this tree the
 * parent of each skill read.
 */
package selnenor.vault.skill.tree;

import com.google.gson.JsonObject;

import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.SkillList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;

/**
 * The root of a player's skills. Searches go through every skill below it, tiers and
 * specializations included.
 */
public class SkillTree extends Skill {
	/**
	 * Public and swapped for a new list on every read, so a reference held from before a read goes
	 * stale.
	 */
	public List<Skill> skills = new ArrayList<>();

	public SkillTree(Skill... skills) {
		this.skills = new ArrayList<>(List.of(skills));
		SkillList.setParent(this, this.skills);
	}

	@Override
	public List<? extends Skill> getChildren() {
		return this.skills;
	}

	/** The configured tree, each of its skills merged with this tree's skill of the same id. */
	@Override
	public Skill mergeFrom(Skill other, SkillContext context) {
		if (other instanceof SkillTree tree) {
			// Each configured skill is paired with the first of this tree's skills that has an
			// equal id, null ids included. A configured skill with no match stays as configured.
			tree.skills.replaceAll(configured -> this.skills.stream().filter(mine -> java.util.Objects.equals(mine.getId(), configured.getId()))
					.findFirst().map(mine -> mine.mergeFrom(configured, context)).orElse(configured));
			// The merge may put in instances whose parent is not the configured tree, so all are
			// relinked.
			SkillList.setParent(tree, tree.skills);
		}
		return other;
	}

	public Optional<Skill> getForId(String id) {
		// The id must not be null. The first match in depth-first order is returned, and the tree
		// itself is never compared.
		return this.getAll(Skill.class, skill -> id.equals(skill.getId())).stream().findFirst();
	}

	public <T> List<T> getAll(Class<T> type, Predicate<? super T> filter) {
		List<T> found = new ArrayList<>();
		collect(this, type, filter, found);
		return found;
	}

	private static <T> void collect(Skill skill, Class<T> type, Predicate<? super T> filter, List<T> found) {
		for (Skill child : skill.getChildren()) {
			// The root is never tested, and a matching child comes before its descendants. The
			// recursion runs whether or not the child matched.
			if (type.isInstance(child) && filter.test(type.cast(child))) {
				found.add(type.cast(child));
			}
			collect(child, type, filter, found);
		}
	}

	@Override
	public void onTick(SkillContext context) {
		// Only direct skills are ticked here; deeper skills tick only if their parents forward the
		// call.
		this.skills.forEach(skill -> skill.onTick(context));
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		SkillList.writeBits(this.skills, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.skills = SkillList.readBits(this, Skill.class, buffer);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			nbt.m_128365_("skills", SkillList.writeNbt(this.skills));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.skills = SkillList.readNbt(this, Skill.class, nbt, "skills");
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			json.add("skills", SkillList.writeJson(this.skills));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.skills = SkillList.readJson(this, Skill.class, json, "skills");
	}
}
