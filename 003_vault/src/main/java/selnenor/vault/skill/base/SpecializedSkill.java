/*
 * Keeps tiered specializations and an index naming the selected one, and routes unlocking, ticking
 * and effects through that one. A child asks isUnlocked(child), which is true only for the
 * selected specialization, and only while this skill's own parents allow it. After specialize, the
 * others therefore read as locked. Bits and NBT carry the index. JSON carries only the list, so
 * readJson leaves the index as it was, 0 on a fresh instance.
 */
package selnenor.vault.skill.base;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * A skill with several specializations (tiered skills), of which the selected one acts.
 */
public class SpecializedSkill extends Skill {
	private List<TieredSkill> specializations = new ArrayList<>();
	/**
	 * Not range-checked: an empty list or an out-of-range index read from data makes
	 * getSpecialization throw.
	 */
	private int index;

	public SpecializedSkill(String id, String name, TieredSkill... specializations) {
		this.id = id;
		this.name = name;
		// Copied into a mutable list; List.of rejects null entries.
		this.specializations = new ArrayList<>(List.of(specializations));
		SkillList.setParent(this, this.specializations);
	}

	public SpecializedSkill() {
	}

	public TieredSkill getSpecialization() {
		return this.specializations.get(this.index);
	}

	public List<TieredSkill> getSpecializations() {
		return this.specializations;
	}

	/**
	 * Selects the specialization with that id; false (and no change) for an unknown id.
	 */
	public boolean specialize(String specializationId) {
		for (int i = 0; i < this.specializations.size(); i++) {
			if (this.specializations.get(i).getId().equals(specializationId)) {
				// With duplicate ids, the first match wins.
				this.index = i;
				return true;
			}
		}
		return false;
	}

	@Override
	public List<? extends Skill> getChildren() {
		return this.specializations;
	}

	@Override
	public boolean isUnlocked() {
		// For a TieredSkill this needs the selected specialization learned; that call asks back
		// here through isUnlocked(child).
		return this.getSpecialization().isUnlocked();
	}

	@Override
	protected boolean isUnlocked(Skill child) {
		// The parent is checked directly instead of calling this.isUnlocked(). That call goes to
		// the specialization, which asks back here, and would loop forever.
		return (this.getParent() == null || this.getParent().isUnlocked(this)) && this.getSpecialization() == child;
	}

	@Override
	public void onTick(SkillContext context) {
		this.getSpecialization().onTick(context);
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// The index is written before the list, and readBits reads them in the same order.
		Adapters.INT_SEGMENTED_3.writeBits(this.index, buffer);
		SkillList.writeBits(this.specializations, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.index = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
		this.specializations = SkillList.readBits(this, TieredSkill.class, buffer);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.INT.writeNbt(this.index).ifPresent(tag -> nbt.m_128365_("index", tag));
			nbt.m_128365_("specializations", SkillList.writeNbt(this.specializations));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		// A missing index tag falls back to 0, the first specialization.
		this.index = Adapters.INT.readNbt(nbt.m_128423_("index")).orElse(0);
		this.specializations = SkillList.readNbt(this, TieredSkill.class, nbt, "specializations");
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			json.add("specializations", SkillList.writeJson(this.specializations));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.specializations = SkillList.readJson(this, TieredSkill.class, json, "specializations");
	}
}
