/*
 * Holds the shared tuning for a family of lightning abilities: a range for the ability-power
 * share, a throw power, a distance and a chain range, exposed through getters for subclasses.
 * getRandomDamagePercent draws one share per call from the server world's random source. No cast
 * behaviour is defined here. The five values are stored after the parent's data in one fixed
 * order; reading bits throws when a value is missing, while NBT and JSON reads fall back to 0.
 */
package selnenor.vault.skill.ability.effect.spi;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * A lightning ability: it deals a share of ability power rolled between a minimum and a maximum,
 * flies with a throw power over a distance and chains to targets within the chain range.
 */
public abstract class AbstractChainLightningAbility extends InstantManaAbility {
	/**
	 * Lower bound of the rolled share; with equal bounds every roll returns exactly this value.
	 */
	private float percentAbilityPowerDealtMin;
	/**
	 * Upper bound; if it is below the minimum, the formula in getRandomDamagePercent yields values
	 * between the two, running from the minimum downward.
	 */
	private float percentAbilityPowerDealtMax;
	private float throwPower;
	private float distance;
	private float chainRange;

	public AbstractChainLightningAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost,
	                                     float percentAbilityPowerDealtMin, float percentAbilityPowerDealtMax, float throwPower, float distance, float chainRange) {
		super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost);
		this.percentAbilityPowerDealtMin = percentAbilityPowerDealtMin;
		this.percentAbilityPowerDealtMax = percentAbilityPowerDealtMax;
		this.throwPower = throwPower;
		this.distance = distance;
		this.chainRange = chainRange;
	}

	public AbstractChainLightningAbility() {
	}

	public float getPercentAbilityPowerDealtMin() {
		return this.percentAbilityPowerDealtMin;
	}

	public float getPercentAbilityPowerDealtMax() {
		return this.percentAbilityPowerDealtMax;
	}

	public float getThrowPower() {
		return this.throwPower;
	}

	public float getDistance() {
		return this.distance;
	}

	public float getChainRange() {
		return this.chainRange;
	}

	/**
	 * A share of ability power drawn evenly between the minimum and the maximum.
	 */
	public float getRandomDamagePercent(ServerPlayer player) {
		// nextFloat gives [0, 1), so the result lies in [min, max): min 0.5, max 1.5 and a draw of
		// 0.25 give 0.5 + 0.25 × 1.0 = 0.75. Each call makes a new draw, so a caller wanting one
		// value per cast must keep it.
		return this.percentAbilityPowerDealtMin + player.f_19853_.f_46441_.nextFloat() * (this.percentAbilityPowerDealtMax - this.percentAbilityPowerDealtMin);
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// Written after the parent's fields in the order readBits reads them.
		Adapters.FLOAT.writeBits(this.percentAbilityPowerDealtMin, buffer);
		Adapters.FLOAT.writeBits(this.percentAbilityPowerDealtMax, buffer);
		Adapters.FLOAT.writeBits(this.throwPower, buffer);
		Adapters.FLOAT.writeBits(this.distance, buffer);
		Adapters.FLOAT.writeBits(this.chainRange, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// orElseThrow ends the read with NoSuchElementException when a value is absent, unlike the
		// NBT and JSON reads that default to 0. Every bit stream must therefore carry all five
		// values.
		this.percentAbilityPowerDealtMin = Adapters.FLOAT.readBits(buffer).orElseThrow();
		this.percentAbilityPowerDealtMax = Adapters.FLOAT.readBits(buffer).orElseThrow();
		this.throwPower = Adapters.FLOAT.readBits(buffer).orElseThrow();
		this.distance = Adapters.FLOAT.readBits(buffer).orElseThrow();
		this.chainRange = Adapters.FLOAT.readBits(buffer).orElseThrow();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			// Keys match those in writeJson and readNbt.
			Adapters.FLOAT.writeNbt(this.percentAbilityPowerDealtMin).ifPresent(tag -> nbt.m_128365_("percentAbilityPowerDealtMin", tag));
			Adapters.FLOAT.writeNbt(this.percentAbilityPowerDealtMax).ifPresent(tag -> nbt.m_128365_("percentAbilityPowerDealtMax", tag));
			Adapters.FLOAT.writeNbt(this.throwPower).ifPresent(tag -> nbt.m_128365_("throwPower", tag));
			Adapters.FLOAT.writeNbt(this.distance).ifPresent(tag -> nbt.m_128365_("distance", tag));
			Adapters.FLOAT.writeNbt(this.chainRange).ifPresent(tag -> nbt.m_128365_("chainRange", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		// A missing key gives 0; with both bounds at 0, every rolled share is 0.
		this.percentAbilityPowerDealtMin = Adapters.FLOAT.readNbt(nbt.m_128423_("percentAbilityPowerDealtMin")).orElse(0.0F);
		this.percentAbilityPowerDealtMax = Adapters.FLOAT.readNbt(nbt.m_128423_("percentAbilityPowerDealtMax")).orElse(0.0F);
		this.throwPower = Adapters.FLOAT.readNbt(nbt.m_128423_("throwPower")).orElse(0.0F);
		this.distance = Adapters.FLOAT.readNbt(nbt.m_128423_("distance")).orElse(0.0F);
		this.chainRange = Adapters.FLOAT.readNbt(nbt.m_128423_("chainRange")).orElse(0.0F);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.FLOAT.writeJson(this.percentAbilityPowerDealtMin).ifPresent(element -> json.add("percentAbilityPowerDealtMin", element));
			Adapters.FLOAT.writeJson(this.percentAbilityPowerDealtMax).ifPresent(element -> json.add("percentAbilityPowerDealtMax", element));
			Adapters.FLOAT.writeJson(this.throwPower).ifPresent(element -> json.add("throwPower", element));
			Adapters.FLOAT.writeJson(this.distance).ifPresent(element -> json.add("distance", element));
			Adapters.FLOAT.writeJson(this.chainRange).ifPresent(element -> json.add("chainRange", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		// Same fallback of 0 as readNbt for each absent key.
		this.percentAbilityPowerDealtMin = Adapters.FLOAT.readJson(json.get("percentAbilityPowerDealtMin")).orElse(0.0F);
		this.percentAbilityPowerDealtMax = Adapters.FLOAT.readJson(json.get("percentAbilityPowerDealtMax")).orElse(0.0F);
		this.throwPower = Adapters.FLOAT.readJson(json.get("throwPower")).orElse(0.0F);
		this.distance = Adapters.FLOAT.readJson(json.get("distance")).orElse(0.0F);
		this.chainRange = Adapters.FLOAT.readJson(json.get("chainRange")).orElse(0.0F);
	}
}
