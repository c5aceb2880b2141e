package selnenor.vault.skill.ability.effect.spi.core;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.common.AbilityCastEvent;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.base.LearnableSkill;
import selnenor.vault.skill.base.SkillContext;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * An ability: one tier of an ability skill, cast with the ability key. A successful action puts
 * it on cooldown, at once or after a delay; while on cooldown it cannot be cast.
 */
public abstract class Ability extends LearnableSkill {
	private int cooldownTicks;
	private Cooldown cooldown;

	public Ability(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks) {
		super(unlockLevel, learnPointCost, regretPointCost);
		this.cooldownTicks = cooldownTicks;
	}

	public Ability() {
	}

	public int getCooldownTicks() {
		return this.cooldownTicks;
	}

	public Optional<Cooldown> getCooldown() {
		return Optional.ofNullable(this.cooldown);
	}

	public boolean isOnCooldown() {
		return this.cooldown != null;
	}

	public void putOnCooldown(int delayTicks) {
		this.cooldown = new Cooldown(this.cooldownTicks, delayTicks);
	}

	public void reduceCooldownBy(int ticks) {
		if (this.cooldown != null) {
			this.cooldown.reduceBy(ticks);
		}
	}

	public abstract void onKeyDown(SkillContext context);

	public void onKeyUp(SkillContext context) {
	}

	protected abstract ActionResult doAction(SkillContext context);

	protected void doParticles(SkillContext context) {
	}

	protected void doSound(SkillContext context) {
	}

	/**
	 * Whether the source can pay for a cast; abilities that cost mana check it here.
	 */
	protected boolean canPay(SkillContext context) {
		return true;
	}

	protected void pay(SkillContext context) {
	}

	/**
	 * After a successful action: pays, plays the particles and sound, starts the cooldown and
	 * tells the ABILITY_CAST listeners.
	 */
	protected void onSuccess(SkillContext context, ActionResult result) {
		this.pay(context);
		this.doParticles(context);
		this.doSound(context);
		this.putOnCooldown(result.cooldownDelayTicks);
		if (context.getSource().entity() != null) {
			CommonEvents.ABILITY_CAST.invoke(new AbilityCastEvent.Data(this, context.getSource().entity()));
		}
	}

	@Override
	public void onTick(SkillContext context) {
		if (this.cooldown != null && this.cooldown.tick()) {
			this.cooldown = null;
		}
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		Adapters.INT_SEGMENTED_7.writeBits(this.cooldownTicks, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.cooldownTicks = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.INT.writeNbt(this.cooldownTicks).ifPresent(tag -> nbt.m_128365_("cooldownTicks", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.cooldownTicks = Adapters.INT.readNbt(nbt.m_128423_("cooldownTicks")).orElse(0);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.INT.writeJson(this.cooldownTicks).ifPresent(element -> json.add("cooldownTicks", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.cooldownTicks = Adapters.INT.readJson(json.get("cooldownTicks")).orElse(0);
	}

	/**
	 * What an action gave: a failure (nothing paid, no cooldown) or a success whose cooldown starts
	 * now or after a delay.
	 */
	public static class ActionResult {
		private final boolean success;
		private final int cooldownDelayTicks;

		private ActionResult(boolean success, int cooldownDelayTicks) {
			this.success = success;
			this.cooldownDelayTicks = cooldownDelayTicks;
		}

		public static ActionResult fail() {
			return new ActionResult(false, 0);
		}

		public static ActionResult successCooldownImmediate() {
			return new ActionResult(true, 0);
		}

		public static ActionResult successCooldownDelayed(int ticks) {
			return new ActionResult(true, ticks);
		}

		public boolean isSuccess() {
			return this.success;
		}
	}

	/**
	 * What a tick of a held ability gave: PASS to go on, COOLDOWN when the hold has ended.
	 */
	public enum TickResult {
		PASS,
		COOLDOWN
	}
}
