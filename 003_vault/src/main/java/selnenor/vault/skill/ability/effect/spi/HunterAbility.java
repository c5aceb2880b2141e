/*
 * Scans a sphere of blocks around the caster for block entities that are containers. Their
 * positions, tagged CONTAINERS with the configured colour, go to that player's client in one
 * message. The cast succeeds with an immediate cooldown for a server player and fails for any
 * other source, so mana and cooldown apply only to a completed scan. searchRadius and color are
 * the only state, written after the parents' data in bit, NBT and JSON form.
 */
package selnenor.vault.skill.ability.effect.spi;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ClientboundHunterPositionsMessage;
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.util.calc.AreaOfEffectHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;

/**
 * Hunter: the containers within the radius of the caster are shown to the caster's client for a
 * while, outlined or marked with particles in the colour of what they are.
 */
public class HunterAbility extends InstantManaAbility {
	/** Block entities that hold items. */
	public static final Target CONTAINERS = Target.of("containers");

	/**
	 * Base radius before AreaOfEffectHelper adjusts it for the caster.
	 */
	private float searchRadius;
	private int color;

	public HunterAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost, float searchRadius, int color) {
		super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost);
		this.searchRadius = searchRadius;
		this.color = color;
	}

	public HunterAbility() {
	}

	@Override
	protected ActionResult doAction(SkillContext context) {
		return context.getSource().as(ServerPlayer.class).map(player -> {
			// Rounded up so the integer cube covers the whole adjusted radius; for example, 4.2
			// becomes 5.
			int radius = (int) Math.ceil(AreaOfEffectHelper.adjustAreaOfEffect(player, this, this.searchRadius));
			BlockPos center = player.m_142538_();
			List<HighlightPosition> positions = new ArrayList<>();
			for (BlockPos pos : BlockPos.m_121940_(center.m_142082_(-radius, -radius, -radius), center.m_142082_(radius, radius, radius))) {
				// Compares squared distances against the rounded radius squared (25 for a radius
				// of 5), which keeps a sphere without a square root.
				if (pos.m_123331_(center) <= radius * radius && player.f_19853_.m_7702_(pos) instanceof Container) {
					positions.add(new HighlightPosition(pos.m_7949_(), CONTAINERS, this.color));
				}
			}
			// The message is sent even when no container was found and the list is empty.
			ModNetwork.sendTo(new ClientboundHunterPositionsMessage(positions), player);
			// The cooldown starts at once, and onSuccess then spends the mana.
			return ActionResult.successCooldownImmediate();
		}).orElse(ActionResult.fail());
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		Adapters.FLOAT.writeBits(this.searchRadius, buffer);
		Adapters.INT.writeBits(this.color, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// Unlike the earthquake's readBits, a short buffer falls back to 0 here instead of
		// throwing.
		this.searchRadius = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
		this.color = Adapters.INT.readBits(buffer).orElse(0);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.FLOAT.writeNbt(this.searchRadius).ifPresent(tag -> nbt.m_128365_("searchRadius", tag));
			Adapters.INT.writeNbt(this.color).ifPresent(tag -> nbt.m_128365_("color", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		// A missing radius gives 0, which scans only the caster's own block; a missing colour
		// gives 0.
		this.searchRadius = Adapters.FLOAT.readNbt(nbt.m_128423_("searchRadius")).orElse(0.0F);
		this.color = Adapters.INT.readNbt(nbt.m_128423_("color")).orElse(0);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.FLOAT.writeJson(this.searchRadius).ifPresent(element -> json.add("searchRadius", element));
			Adapters.INT.writeJson(this.color).ifPresent(element -> json.add("color", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.searchRadius = Adapters.FLOAT.readJson(json.get("searchRadius")).orElse(0.0F);
		this.color = Adapters.INT.readJson(json.get("color")).orElse(0);
	}

	/** A block to show, what kind of thing it is (null when none is named) and its colour. */
	public record HighlightPosition(BlockPos blockPos, Target target, int color) {
	}

	/** What a highlighted block is; the client may choose its own colour per target. */
	public record Target(String name) {
		public static Target of(String name) {
			return new Target(name);
		}
	}
}
