/*
 * A learnable talent that stores a stun chance and a stun duration and only exposes them. Each
 * serial form appends both floats after the base skill's fields, chance first, then duration. NBT
 * and JSON read a missing key as 0. Bits read with orElseThrow, so an entry that cannot be read
 * fails the read instead of taking a default.
 */
package selnenor.vault.skill.talent.type;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.base.LearnableSkill;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * Gives lightning hits a chance to stun their target for a number of seconds.
 */
public class LightningStunTalent extends LearnableSkill {
	private float stunChance;
	private float stunDuration;

	public LightningStunTalent(int unlockLevel, int learnPointCost, int regretPointCost, float stunChance, float stunDuration) {
		// The unlock level and both costs go to the learnable base; only the two stun values are
		// kept here.
		super(unlockLevel, learnPointCost, regretPointCost);
		this.stunChance = stunChance;
		this.stunDuration = stunDuration;
	}

	public LightningStunTalent() {
	}

	public float getStunChance() {
		return this.stunChance;
	}

	/**
	 * In seconds.
	 */
	public float getStunDuration() {
		return this.stunDuration;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// Order matters: readBits takes chance, then duration.
		Adapters.FLOAT.writeBits(this.stunChance, buffer);
		Adapters.FLOAT.writeBits(this.stunDuration, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// Unlike the NBT and JSON paths, an empty read here throws.
		this.stunChance = Adapters.FLOAT.readBits(buffer).orElseThrow();
		this.stunDuration = Adapters.FLOAT.readBits(buffer).orElseThrow();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.FLOAT.writeNbt(this.stunChance).ifPresent(tag -> nbt.m_128365_("stunChance", tag));
			Adapters.FLOAT.writeNbt(this.stunDuration).ifPresent(tag -> nbt.m_128365_("stunDuration", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		// Absent keys give 0 for both values.
		this.stunChance = Adapters.FLOAT.readNbt(nbt.m_128423_("stunChance")).orElse(0.0F);
		this.stunDuration = Adapters.FLOAT.readNbt(nbt.m_128423_("stunDuration")).orElse(0.0F);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.FLOAT.writeJson(this.stunChance).ifPresent(element -> json.add("stunChance", element));
			Adapters.FLOAT.writeJson(this.stunDuration).ifPresent(element -> json.add("stunDuration", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.stunChance = Adapters.FLOAT.readJson(json.get("stunChance")).orElse(0.0F);
		this.stunDuration = Adapters.FLOAT.readJson(json.get("stunDuration")).orElse(0.0F);
	}
}
