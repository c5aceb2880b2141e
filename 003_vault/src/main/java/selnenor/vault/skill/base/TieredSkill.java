package selnenor.vault.skill.base;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * A skill learned tier by tier: each tier is a child skill (tier 1 is the first child). The
 * learned tier plus any bonus tiers picks the child that acts; bonus tiers never go past the last
 * tier and never unlock an unlearned skill.
 */
public class TieredSkill extends LearnableSkill {
	private List<LearnableSkill> tiers = new ArrayList<>();
	private int tier;
	private int bonusTier;

	public TieredSkill(String id, String name, LearnableSkill... tiers) {
		this.id = id;
		this.name = name;
		this.tiers = new ArrayList<>(List.of(tiers));
		SkillList.setParent(this, this.tiers);
	}

	public TieredSkill() {
	}

	public List<LearnableSkill> getTiers() {
		return this.tiers;
	}

	@Override
	public List<? extends Skill> getChildren() {
		return this.tiers;
	}

	public int getUnmodifiedTier() {
		return this.tier;
	}

	public int getBonusTier() {
		return this.bonusTier;
	}

	public void setBonusTier(int bonusTier) {
		this.bonusTier = bonusTier;
	}

	/**
	 * The learned tier with its bonus, within 1 and the tier count; 0 while not learned.
	 */
	public int getActualTier() {
		return this.tier <= 0 ? 0 : Math.max(1, Math.min(this.tiers.size(), this.tier + this.bonusTier));
	}

	/**
	 * The child of the given tier, 1 being the first.
	 */
	public LearnableSkill getChild(int tier) {
		return this.tiers.get(tier - 1);
	}

	/**
	 * The child of the actual tier (the first while not learned).
	 */
	public LearnableSkill getChild() {
		return this.getChild(Math.max(1, this.getActualTier()));
	}

	@Override
	public boolean isUnlocked() {
		return this.tier > 0 && (this.getParent() == null || this.getParent().isUnlocked(this));
	}

	/** Whether the child is one of the tiers up to the actual one, each of them learned. */
	public boolean isLearned(Skill child) {
		int childTier = this.tiers.indexOf(child) + 1;
		return this.isUnlocked() && childTier > 0 && childTier <= this.getActualTier();
	}

	@Override
	protected boolean isUnlocked(Skill child) {
		return this.isUnlocked() && this.getChild() == child;
	}

	/** The configured skill, at the tier learned here (within its tier count). */
	@Override
	public Skill mergeFrom(Skill other, SkillContext context) {
		if (other instanceof TieredSkill tiered) {
			tiered.tier = Math.min(this.tier, tiered.tiers.size());
			tiered.present = tiered.tier > 0;
		}
		return other;
	}

	@Override
	public boolean canLearn(SkillContext context) {
		return this.tier < this.tiers.size() && this.tiers.get(this.tier).canLearn(context);
	}

	@Override
	public void learn(SkillContext context) {
		context.setLearnPoints(context.getLearnPoints() - this.tiers.get(this.tier).getLearnPointCost());
		this.tier++;
		this.present = true;
		if (this.tier == 1) {
			this.onAdd(context);
		}
	}

	@Override
	public boolean canRegret(SkillContext context) {
		return this.tier > 0 && context.getRegretPoints() >= this.getChild(this.tier).getRegretPointCost();
	}

	@Override
	public void regret(SkillContext context) {
		LearnableSkill current = this.getChild(this.tier);
		context.setRegretPoints(context.getRegretPoints() - current.getRegretPointCost());
		context.setLearnPoints(context.getLearnPoints() + current.getLearnPointCost());
		LearnableSkill acting = this.getChild();
		this.tier--;
		if (this.tier == 0) {
			this.present = false;
			acting.onRemove(context);
		}
	}

	@Override
	public void onAdd(SkillContext context) {
		this.getChild().onAdd(context);
	}

	@Override
	public void onRemove(SkillContext context) {
		this.getChild().onRemove(context);
	}

	/** Takes the player's bonus tiers (from the cache, rebuilt when its inputs changed), then ticks the acting tier. */
	@Override
	public void onTick(SkillContext context) {
		context.getSource().as(ServerPlayer.class).ifPresent(player -> this.bonusTier = SkillBonusTierCache.getBonuses(player).getBonus(this));
		if (this.isUnlocked()) {
			this.getChild().onTick(context);
		}
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		Adapters.INT_SEGMENTED_3.writeBits(this.tier, buffer);
		SkillList.writeBits(this.tiers, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.tier = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
		this.tiers = SkillList.readBits(this, LearnableSkill.class, buffer);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.INT.writeNbt(this.tier).ifPresent(tag -> nbt.m_128365_("tier", tag));
			nbt.m_128365_("tiers", SkillList.writeNbt(this.tiers));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.tier = Adapters.INT.readNbt(nbt.m_128423_("tier")).orElse(0);
		this.tiers = SkillList.readNbt(this, LearnableSkill.class, nbt, "tiers");
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			json.add("tiers", SkillList.writeJson(this.tiers));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.tiers = SkillList.readJson(this, LearnableSkill.class, json, "tiers");
	}
}
