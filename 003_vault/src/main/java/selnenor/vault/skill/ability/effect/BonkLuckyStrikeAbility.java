/*
 * Grants the caster a timed effect carrying a stack count, and keeps the per-hit numbers that
 * other code reads to spend those stacks; nothing in this class consumes stacks itself. A cast by
 * a server player clears any running copy of the effect and applies a fresh one, and any other
 * source fails. Its four tuning values travel after the parent's data, in one fixed order, through
 * the bit, NBT and JSON forms.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.init.ModEffects;
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;
import selnenor.vault.skill.base.SkillContext;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Battle Cry's lucky strike: the caster gains stacks of the lucky strike effect (its amplifier is
 * the stack count minus one); each hit spends up to a number of stacks, each adding lucky hit
 * chance to that hit.
 */
public class BonkLuckyStrikeAbility extends InstantManaAbility {
	/**
	 * Stacks granted per cast, stored in the effect as its amplifier after subtracting one: 3
	 * stacks give amplifier 2 and 1 stack gives amplifier 0. A value of 0, the fallback when data
	 * lacks it, would give -1.
	 */
	private int stacks;
	/**
	 * Effect length in ticks; at the standard 20 ticks per second, 200 lasts ten seconds.
	 */
	private int durationTicks;
	private int maxStacksUsedPerHit;
	private float luckyHitChancePerStack;

	public BonkLuckyStrikeAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost, int stacks, int durationTicks, int maxStacksUsedPerHit, float luckyHitChancePerStack) {
		super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost);
		this.stacks = stacks;
		this.durationTicks = durationTicks;
		this.maxStacksUsedPerHit = maxStacksUsedPerHit;
		this.luckyHitChancePerStack = luckyHitChancePerStack;
	}

	/**
	 * Leaves every field at 0 until one of the read methods fills it in.
	 */
	public BonkLuckyStrikeAbility() {
	}

	public int getMaxStacksUsedPerHit() {
		return this.maxStacksUsedPerHit;
	}

	public float getLuckyHitChancePerStack() {
		return this.luckyHitChancePerStack;
	}

	@Override
	protected ActionResult doAction(SkillContext context) {
		return context.getSource().as(ServerPlayer.class).map(player -> {
			// Clearing first makes a recast reset the effect to this cast's stacks and duration,
			// instead of merging with the copy that is still running.
			player.m_21195_(ModEffects.BATTLE_CRY_LUCKY_STRIKE);
			// The three flags make the effect non-ambient and particle-free while still showing
			// its icon.
			player.m_7292_(new MobEffectInstance(ModEffects.BATTLE_CRY_LUCKY_STRIKE, this.durationTicks, this.stacks - 1, false, false, true));
			return ActionResult.successCooldownImmediate();
		}).orElse(ActionResult.fail());
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// These four follow the parent's fields in the same order readBits uses; reordering one
		// side without the other shifts every later value.
		Adapters.INT.writeBits(this.stacks, buffer);
		Adapters.INT.writeBits(this.durationTicks, buffer);
		Adapters.INT.writeBits(this.maxStacksUsedPerHit, buffer);
		Adapters.FLOAT.writeBits(this.luckyHitChancePerStack, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// Whenever the adapter yields no value, the field becomes 0 instead of the read failing.
		this.stacks = Adapters.INT.readBits(buffer).orElse(0);
		this.durationTicks = Adapters.INT.readBits(buffer).orElse(0);
		this.maxStacksUsedPerHit = Adapters.INT.readBits(buffer).orElse(0);
		this.luckyHitChancePerStack = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.INT.writeNbt(this.stacks).ifPresent(tag -> nbt.m_128365_("stacks", tag));
			Adapters.INT.writeNbt(this.durationTicks).ifPresent(tag -> nbt.m_128365_("durationTicks", tag));
			Adapters.INT.writeNbt(this.maxStacksUsedPerHit).ifPresent(tag -> nbt.m_128365_("maxStacksUsedPerHit", tag));
			Adapters.FLOAT.writeNbt(this.luckyHitChancePerStack).ifPresent(tag -> nbt.m_128365_("luckyHitChancePerStack", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.stacks = Adapters.INT.readNbt(nbt.m_128423_("stacks")).orElse(0);
		this.durationTicks = Adapters.INT.readNbt(nbt.m_128423_("durationTicks")).orElse(0);
		this.maxStacksUsedPerHit = Adapters.INT.readNbt(nbt.m_128423_("maxStacksUsedPerHit")).orElse(0);
		this.luckyHitChancePerStack = Adapters.FLOAT.readNbt(nbt.m_128423_("luckyHitChancePerStack")).orElse(0.0F);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.INT.writeJson(this.stacks).ifPresent(element -> json.add("stacks", element));
			Adapters.INT.writeJson(this.durationTicks).ifPresent(element -> json.add("durationTicks", element));
			Adapters.INT.writeJson(this.maxStacksUsedPerHit).ifPresent(element -> json.add("maxStacksUsedPerHit", element));
			Adapters.FLOAT.writeJson(this.luckyHitChancePerStack).ifPresent(element -> json.add("luckyHitChancePerStack", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.stacks = Adapters.INT.readJson(json.get("stacks")).orElse(0);
		this.durationTicks = Adapters.INT.readJson(json.get("durationTicks")).orElse(0);
		this.maxStacksUsedPerHit = Adapters.INT.readJson(json.get("maxStacksUsedPerHit")).orElse(0);
		this.luckyHitChancePerStack = Adapters.FLOAT.readJson(json.get("luckyHitChancePerStack")).orElse(0.0F);
	}
}
