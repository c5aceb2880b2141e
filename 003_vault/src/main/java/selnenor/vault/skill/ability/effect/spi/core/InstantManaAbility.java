/*
 * Adds a flat mana cost to an instant ability. canPay compares the caster's mana with manaCost
 * before InstantAbility.onAction runs the action. pay deducts it from onSuccess only after a
 * successful result, so a failed action costs nothing. Sources that are not server players skip
 * both. manaCost is serialized after the cooldown data that Ability writes.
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
 * An instant ability that costs mana: a player without the mana cannot cast it, and a successful
 * cast spends it.
 */
public abstract class InstantManaAbility extends InstantAbility {
	private float manaCost;

	public InstantManaAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost) {
		super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks);
		this.manaCost = manaCost;
	}

	public InstantManaAbility() {
	}

	public float getManaCost() {
		return this.manaCost;
	}

	@Override
	protected boolean canPay(SkillContext context) {
		// Mana equal to the cost is enough; for example, 10 mana pays a cost of 10.
		return context.getSource().as(ServerPlayer.class).map(player -> Mana.get(player) >= this.manaCost).orElse(true);
	}

	@Override
	protected void pay(SkillContext context) {
		// Runs only after a successful action, so failed casts are never charged.
		context.getSource().as(ServerPlayer.class).ifPresent(player -> Mana.decrease(player, ManaAction.PLAYER_ACTION, this.manaCost));
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		Adapters.FLOAT.writeBits(this.manaCost, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// Must be read right after the parent's cooldown ticks, matching the order in writeBits.
		this.manaCost = Adapters.FLOAT.readBits(buffer).orElseThrow();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.FLOAT.writeNbt(this.manaCost).ifPresent(tag -> nbt.m_128365_("manaCost", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		// A missing key makes the ability free to cast.
		this.manaCost = Adapters.FLOAT.readNbt(nbt.m_128423_("manaCost")).orElse(0.0F);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.FLOAT.writeJson(this.manaCost).ifPresent(element -> json.add("manaCost", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.manaCost = Adapters.FLOAT.readJson(json.get("manaCost")).orElse(0.0F);
	}
}
