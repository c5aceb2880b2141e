/*
 * A learnable talent that stores one float, the collision damage increase, and offers a static
 * lookup that totals it over a player's talents. The lookup reads the player's talents from world
 * data held on the server and keeps only unlocked instances. Serialization appends the float after
 * the base fields. Every read path, bits included, falls back to 0 when the value is absent.
 */
package selnenor.vault.skill.talent.type;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.base.LearnableSkill;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.world.data.PlayerTalentsData;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Raises the damage a shocked mob deals when it is flung into others.
 */
public class VoltaicImpactTalent extends LearnableSkill {
	private float collisionDamageIncrease;

	public VoltaicImpactTalent(int unlockLevel, int learnPointCost, int regretPointCost, float collisionDamageIncrease) {
		super(unlockLevel, learnPointCost, regretPointCost);
		this.collisionDamageIncrease = collisionDamageIncrease;
	}

	public VoltaicImpactTalent() {
	}

	/** The increases of the player's unlocked voltaic impact talents, summed (0 off the server). */
	public static float getCollisionDamageIncrease(Player player) {
		// Talent data is fetched through the server level, so any player that is not a
		// ServerPlayer adds nothing.
		if (!(player instanceof ServerPlayer serverPlayer)) return 0.0F;
		float increase = 0.0F;
		// Only unlocked talents count. For example, unlocked talents of 0.1 and 0.25 sum to 0.35,
		// while a learned tier that is not the acting one adds nothing.
		for (VoltaicImpactTalent talent : PlayerTalentsData.get(serverPlayer.m_183503_()).getTalents(player).getAll(VoltaicImpactTalent.class, Skill::isUnlocked)) {
			increase += talent.collisionDamageIncrease;
		}
		return increase;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		Adapters.FLOAT.writeBits(this.collisionDamageIncrease, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// Reads as 0 when the adapter yields nothing, instead of throwing.
		this.collisionDamageIncrease = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			Adapters.FLOAT.writeNbt(this.collisionDamageIncrease).ifPresent(tag -> nbt.m_128365_("collisionDamageIncrease", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.collisionDamageIncrease = Adapters.FLOAT.readNbt(nbt.m_128423_("collisionDamageIncrease")).orElse(0.0F);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.FLOAT.writeJson(this.collisionDamageIncrease).ifPresent(element -> json.add("collisionDamageIncrease", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.collisionDamageIncrease = Adapters.FLOAT.readJson(json.get("collisionDamageIncrease")).orElse(0.0F);
	}
}
