/*
 * Turns a key press into a held state. onKeyDown starts the hold if the ability is off cooldown
 * and one tick of mana is affordable. onTick then charges manaCostPerSecond / 20 each tick through
 * doActiveTick. onKeyUp, or running out of mana, calls endHold, which clears active and starts the
 * cooldown with no delay. The active flag ties the key handlers to the tick loop and is not
 * written in any serialized form.
 */
package selnenor.vault.skill.ability.effect.spi.core;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.mana.Mana;
import selnenor.vault.mana.ManaAction;
import selnenor.vault.skill.base.SkillContext;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * An ability held down: it acts every tick while its key is held and spends its mana per second
 * bit by bit. Releasing the key, or running out of mana, ends the hold and starts the cooldown.
 */
public abstract class HoldManaAbility extends Ability {
	private float manaCostPerSecond;
	private boolean active;

	public HoldManaAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCostPerSecond) {
		super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks);
		this.manaCostPerSecond = manaCostPerSecond;
	}

	public HoldManaAbility() {
	}

	public float getManaCostPerSecond() {
		return this.manaCostPerSecond;
	}

	public boolean isActive() {
		return this.active;
	}

	@Override
	public void onKeyDown(SkillContext context) {
		// Pressing again while held, while on cooldown, or without one tick's mana does nothing.
		if (this.active || this.isOnCooldown() || !this.canPay(context)) {
			return;
		}
		this.active = true;
		// No mana is spent here; the first charge comes on the next onTick.
		this.doHoldBeginSound(context);
	}

	@Override
	public void onKeyUp(SkillContext context) {
		if (this.active) {
			this.endHold();
		}
	}

	private void endHold() {
		this.active = false;
		this.putOnCooldown(0);
	}

	@Override
	protected ActionResult doAction(SkillContext context) {
		return ActionResult.successCooldownImmediate();
	}

	protected void doHoldBeginSound(SkillContext context) {
	}

	@Override
	protected boolean canPay(SkillContext context) {
		// The cost per tick assumes 20 ticks per second: 10 per second needs and costs 0.5 each
		// tick. Sources that are not server players can always pay.
		return context.getSource().as(ServerPlayer.class).map(player -> Mana.get(player) >= this.manaCostPerSecond / 20.0F).orElse(true);
	}

	@Override
	protected void pay(SkillContext context) {
		context.getSource().as(ServerPlayer.class).ifPresent(player -> Mana.decrease(player, ManaAction.PLAYER_ACTION, this.manaCostPerSecond / 20.0F));
	}

	/**
	 * One tick of the hold: pays this tick's mana, or ends the hold (COOLDOWN) when it cannot.
	 */
	public TickResult doActiveTick(SkillContext context) {
		// An inactive hold reports COOLDOWN without charging.
		if (!this.active || this.isOnCooldown()) {
			return TickResult.COOLDOWN;
		}
		if (!this.canPay(context)) {
			// The hold ends before any payment, so a tick that cannot be afforded is never
			// charged.
			this.endHold();
			return TickResult.COOLDOWN;
		}
		this.pay(context);
		return TickResult.PASS;
	}

	@Override
	public void onTick(SkillContext context) {
		// The cooldown is ticked first, then the hold is charged.
		super.onTick(context);
		if (this.active) {
			this.doActiveTick(context);
		}
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		Adapters.FLOAT.writeBits(this.manaCostPerSecond, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.manaCostPerSecond = Adapters.FLOAT.readBits(buffer).orElseThrow();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.FLOAT.writeNbt(this.manaCostPerSecond).ifPresent(tag -> nbt.m_128365_("manaCostPerSecond", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		// A missing key makes holding free.
		this.manaCostPerSecond = Adapters.FLOAT.readNbt(nbt.m_128423_("manaCostPerSecond")).orElse(0.0F);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.FLOAT.writeJson(this.manaCostPerSecond).ifPresent(element -> json.add("manaCostPerSecond", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.manaCostPerSecond = Adapters.FLOAT.readJson(json.get("manaCostPerSecond")).orElse(0.0F);
	}
}
