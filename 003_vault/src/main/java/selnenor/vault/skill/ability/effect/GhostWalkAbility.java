/*
 * Supplies the shared cast and storage for walk abilities whose effect a subclass picks. A
 * server-player cast removes any running copy of that effect and applies a new one for
 * durationTicks at amplifier 0, and any other source fails. The duration is the only value this
 * class adds, saved after the parent's data in bits, NBT and JSON. A nested effect type also keeps
 * a texture location beside its category and colour.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;
import selnenor.vault.skill.base.SkillContext;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Ghost walk: the caster walks with the ability's effect for its duration (a fresh cast restarts it).
 */
public abstract class GhostWalkAbility extends InstantManaAbility {
	/**
	 * Ticks per cast; becomes 0 when loaded data has no value for it.
	 */
	private int durationTicks;

	public GhostWalkAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost, int durationTicks) {
		super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost);
		this.durationTicks = durationTicks;
	}

	public GhostWalkAbility() {
	}

	/** The walk effect this ability gives. */
	protected abstract MobEffect getEffect();

	@Override
	protected ActionResult doAction(SkillContext context) {
		return context.getSource().as(ServerPlayer.class).map(player -> {
			// getEffect is called twice in this cast, so a subclass must return the same effect
			// both times; otherwise the removal and the new instance would concern different
			// effects.
			player.m_21195_(this.getEffect());
			// The amplifier is fixed at 0, so duration is the one tunable strength.
			player.m_7292_(new MobEffectInstance(this.getEffect(), this.durationTicks, 0, false, false, true));
			return ActionResult.successCooldownImmediate();
		}).orElse(ActionResult.fail());
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// Written after the parent's fields and read back in the same order.
		Adapters.INT.writeBits(this.durationTicks, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.durationTicks = Adapters.INT.readBits(buffer).orElse(0);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.INT.writeNbt(this.durationTicks).ifPresent(tag -> nbt.m_128365_("durationTicks", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.durationTicks = Adapters.INT.readNbt(nbt.m_128423_("durationTicks")).orElse(0);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.INT.writeJson(this.durationTicks).ifPresent(element -> json.add("durationTicks", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.durationTicks = Adapters.INT.readJson(json.get("durationTicks")).orElse(0);
	}

	/** The walk effect; its texture is the icon shown while it lasts (nothing is drawn on the stand-in). */
	public static class GhostWalkEffect extends MobEffect {
		private final ResourceLocation texture;

		public GhostWalkEffect(MobEffectCategory typeIn, int liquidColorIn, ResourceLocation textureIn) {
			super(typeIn, liquidColorIn);
			this.texture = textureIn;
		}
	}
}
