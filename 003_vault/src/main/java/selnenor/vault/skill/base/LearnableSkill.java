/*
 * Keeps a skill's unlock level, learn and regret costs, and whether it is learned (present), and
 * moves points through the SkillContext when it is learned or regretted. learn and regret change
 * points without checking, so canLearn and canRegret must be called first. Both go through
 * setPresent, which runs onAdd or onRemove only when the flag changes. The costs are written in
 * bits, NBT and JSON, while present goes only into bits and NBT.
 */
package selnenor.vault.skill.base;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * A skill that is learned for learn points from a level on and regretted for regret points.
 * Standing alone it is unlocked while learned (present); as a tier or specialization its parent
 * decides.
 */
public abstract class LearnableSkill extends Skill {
	protected int unlockLevel;
	protected int learnPointCost;
	protected int regretPointCost;
	protected boolean present;

	public LearnableSkill(int unlockLevel, int learnPointCost, int regretPointCost) {
		this.unlockLevel = unlockLevel;
		this.learnPointCost = learnPointCost;
		this.regretPointCost = regretPointCost;
	}

	public LearnableSkill() {
	}

	public int getUnlockLevel() {
		return this.unlockLevel;
	}

	public int getLearnPointCost() {
		return this.learnPointCost;
	}

	public int getRegretPointCost() {
		return this.regretPointCost;
	}

	/** What regretting costs in currency (the regret points, paid as vault gold for prestige). */
	public int getRegretCost() {
		return this.regretPointCost;
	}

	@Override
	public boolean isUnlocked() {
		// Under a TieredSkill or SpecializedSkill, the rule inherited from Skill decides and
		// present is ignored.
		return this.getParent() instanceof TieredSkill || this.getParent() instanceof SpecializedSkill ? super.isUnlocked() : this.present;
	}

	public boolean canLearn(SkillContext context) {
		// Both limits are inclusive: at level 5 with unlockLevel 5, and with 2 points for a cost
		// of 2, the skill can be learned.
		return context.getLevel() >= this.unlockLevel && context.getLearnPoints() >= this.learnPointCost;
	}

	public void learn(SkillContext context) {
		// Example: 5 points and a cost of 2 leave 3. Nothing here checks the balance.
		context.setLearnPoints(context.getLearnPoints() - this.learnPointCost);
		this.setPresent(true, context);
	}

	public boolean canRegret(SkillContext context) {
		// Only a learned skill can be regretted.
		return this.present && context.getRegretPoints() >= this.regretPointCost;
	}

	/**
	 * Refunds the learn points for the regret points it costs.
	 */
	public void regret(SkillContext context) {
		context.setRegretPoints(context.getRegretPoints() - this.regretPointCost);
		// Example: learn cost 2 and regret cost 1; starting with 1 regret point and 3 learn
		// points, this leaves 0 and 5.
		context.setLearnPoints(context.getLearnPoints() + this.learnPointCost);
		this.setPresent(false, context);
	}

	@Override
	public void setPresentSilent(boolean present) {
		// Sets the flag without running onAdd or onRemove.
		this.present = present;
	}

	/** The configured skill, learned when this one was. */
	@Override
	public Skill mergeFrom(Skill other, SkillContext context) {
		// Goes through setPresentSilent, so the carried flag runs none of other's add or remove
		// hooks.
		other.setPresentSilent(this.present);
		return other;
	}

	public void setPresent(boolean present, SkillContext context) {
		// Setting the same value again returns early, so the hooks run only on an actual change.
		if (this.present == present) {
			return;
		}
		this.present = present;
		if (present) {
			this.onAdd(context);
		} else {
			this.onRemove(context);
		}
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// Written order and adapters must match readBits exactly, or every later field misreads.
		Adapters.INT_SEGMENTED_7.writeBits(this.unlockLevel, buffer);
		Adapters.INT_SEGMENTED_3.writeBits(this.learnPointCost, buffer);
		Adapters.INT_SEGMENTED_3.writeBits(this.regretPointCost, buffer);
		Adapters.BOOLEAN.writeBits(this.present, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.unlockLevel = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
		this.learnPointCost = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
		this.regretPointCost = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
		this.present = Adapters.BOOLEAN.readBits(buffer).orElseThrow();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.INT.writeNbt(this.unlockLevel).ifPresent(tag -> nbt.m_128365_("unlockLevel", tag));
			Adapters.INT.writeNbt(this.learnPointCost).ifPresent(tag -> nbt.m_128365_("learnPointCost", tag));
			Adapters.INT.writeNbt(this.regretPointCost).ifPresent(tag -> nbt.m_128365_("regretPointCost", tag));
			Adapters.BOOLEAN.writeNbt(this.present).ifPresent(tag -> nbt.m_128365_("present", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.unlockLevel = Adapters.INT.readNbt(nbt.m_128423_("unlockLevel")).orElse(0);
		this.learnPointCost = Adapters.INT.readNbt(nbt.m_128423_("learnPointCost")).orElse(0);
		this.regretPointCost = Adapters.INT.readNbt(nbt.m_128423_("regretPointCost")).orElse(0);
		// A missing key means the skill is not learned.
		this.present = Adapters.BOOLEAN.readNbt(nbt.m_128423_("present")).orElse(false);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			// present is not written to JSON, and readJson leaves it unchanged.
			Adapters.INT.writeJson(this.unlockLevel).ifPresent(element -> json.add("unlockLevel", element));
			Adapters.INT.writeJson(this.learnPointCost).ifPresent(element -> json.add("learnPointCost", element));
			Adapters.INT.writeJson(this.regretPointCost).ifPresent(element -> json.add("regretPointCost", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.unlockLevel = Adapters.INT.readJson(json.get("unlockLevel")).orElse(0);
		this.learnPointCost = Adapters.INT.readJson(json.get("learnPointCost")).orElse(0);
		this.regretPointCost = Adapters.INT.readJson(json.get("regretPointCost")).orElse(0);
	}
}
