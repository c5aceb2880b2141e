/*
 * Applies a timed effect to each vault target near a server-player caster. The base radius is
 * first run through AreaOfEffectHelper for this player and ability. getEntitiesInRange then fills
 * a list with entities that VAULT_TARGET_SELECTOR accepts within that range, and every entity in
 * the list gets a new effect instance; any other source fails. Radius, duration and amplifier
 * round-trip through bits, NBT and JSON after the parent's data.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.util.EntityHelper;
import selnenor.vault.util.calc.AreaOfEffectHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * A frost nova: every vault target within the radius of the caster is slowed for the duration.
 */
public class NovaSpeedAbility extends InstantManaAbility {
	/**
	 * Base radius; the range actually searched is whatever AreaOfEffectHelper returns for the
	 * caster.
	 */
	private float radius;
	private int durationTicks;
	/**
	 * Effect amplifier counted from 0, so 1 means the second level.
	 */
	private int amplifier;

	public NovaSpeedAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost, float radius, int durationTicks, int amplifier) {
		super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost);
		this.radius = radius;
		this.durationTicks = durationTicks;
		this.amplifier = amplifier;
	}

	public NovaSpeedAbility() {
	}

	/** Public: a lucky hit etching casts the nova without paying for it. */
	@Override
	public ActionResult doAction(SkillContext context) {
		// Success and cooldown are returned even when no target was in range.
		return context.getSource().as(ServerPlayer.class).map(player -> {
			// Filled in place by getEntitiesInRange rather than returned.
			List<LivingEntity> targets = new ArrayList<>();
			EntityHelper.getEntitiesInRange(player.f_19853_, player.m_20182_(), AreaOfEffectHelper.adjustAreaOfEffect(player, this, this.radius), EntityHelper.VAULT_TARGET_SELECTOR, targets);
			// No running effect is removed first, so how a new instance combines with one already
			// on the target is left to the game's own effect merging.
			targets.forEach(target -> target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, this.durationTicks, this.amplifier)));
			return ActionResult.successCooldownImmediate();
		}).orElse(ActionResult.fail());
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// The order here must match readBits, after the parent's fields.
		Adapters.FLOAT.writeBits(this.radius, buffer);
		Adapters.INT.writeBits(this.durationTicks, buffer);
		Adapters.INT.writeBits(this.amplifier, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// A missing value becomes 0; a duration of 0 gives an effect that lasts no ticks.
		this.radius = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
		this.durationTicks = Adapters.INT.readBits(buffer).orElse(0);
		this.amplifier = Adapters.INT.readBits(buffer).orElse(0);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.FLOAT.writeNbt(this.radius).ifPresent(tag -> nbt.m_128365_("radius", tag));
			Adapters.INT.writeNbt(this.durationTicks).ifPresent(tag -> nbt.m_128365_("durationTicks", tag));
			Adapters.INT.writeNbt(this.amplifier).ifPresent(tag -> nbt.m_128365_("amplifier", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		// Missing keys read as 0, matching the bit and JSON fallbacks.
		this.radius = Adapters.FLOAT.readNbt(nbt.m_128423_("radius")).orElse(0.0F);
		this.durationTicks = Adapters.INT.readNbt(nbt.m_128423_("durationTicks")).orElse(0);
		this.amplifier = Adapters.INT.readNbt(nbt.m_128423_("amplifier")).orElse(0);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.FLOAT.writeJson(this.radius).ifPresent(element -> json.add("radius", element));
			Adapters.INT.writeJson(this.durationTicks).ifPresent(element -> json.add("durationTicks", element));
			Adapters.INT.writeJson(this.amplifier).ifPresent(element -> json.add("amplifier", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.radius = Adapters.FLOAT.readJson(json.get("radius")).orElse(0.0F);
		this.durationTicks = Adapters.INT.readJson(json.get("durationTicks")).orElse(0);
		this.amplifier = Adapters.INT.readJson(json.get("amplifier")).orElse(0);
	}
}
