/*
 * Deals an area shock for an instant, mana-costing ability. triggerExplosion picks targets with
 * getTargetEntities, scales the caster's attack damage for each by getDamageModifier, pushes each
 * target and shows particles. breakChests separately breaks chests within a sphere. The five
 * tuning floats are this class's only state. values(), setValues and KEYS list them in one fixed
 * order, and the bit, NBT and JSON forms all follow that order after whatever InstantManaAbility
 * and its parents write first.
 */
package selnenor.vault.skill.ability.effect.spi;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.entity.IPlayerAttackIgnore;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;
import selnenor.vault.util.AABBHelper;
import selnenor.vault.util.calc.AreaOfEffectHelper;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.phys.Vec3;

/**
 * A ground shock around a point: living targets within the radius take a share of the caster's
 * attack damage, less the farther they stand, and are thrown away from the centre.
 */
public abstract class AbstractEarthquakeAbility extends InstantManaAbility {
	/**
	 * Base radius before AreaOfEffectHelper adjusts it for the caster; getTargetEntities also uses
	 * it unadjusted when the player is not a ServerPlayer.
	 */
	private float radius;
	private float percentAttackDamageDealt;
	private float knockbackStrengthMultiplier;
	private float blockDestructionChance;
	private float blockReplacementChance;

	public AbstractEarthquakeAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost, float radius,
	                                 float percentAttackDamageDealt, float knockbackStrengthMultiplier, float blockDestructionChance, float blockReplacementChance) {
		super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost);
		this.radius = radius;
		this.percentAttackDamageDealt = percentAttackDamageDealt;
		this.knockbackStrengthMultiplier = knockbackStrengthMultiplier;
		this.blockDestructionChance = blockDestructionChance;
		this.blockReplacementChance = blockReplacementChance;
	}

	public AbstractEarthquakeAbility() {
	}

	/**
	 * Use this rather than the field so the shock, the target search and the particle spread all
	 * share the same player-adjusted size.
	 */
	public float getRadius(ServerPlayer player) {
		return AreaOfEffectHelper.adjustAreaOfEffect(player, this, this.radius);
	}

	public float getBlockDestructionChance() {
		return this.blockDestructionChance;
	}

	public float getBlockReplacementChance() {
		return this.blockReplacementChance;
	}

	/**
	 * The caster's attack damage times the share this ability deals.
	 */
	public float getAttackDamage(ServerPlayer player) {
		// Example: an attack damage attribute of 10 with a share of 0.5 gives 5 before falloff.
		return (float) player.m_21133_(Attributes.f_22281_) * this.percentAttackDamageDealt;
	}

	/**
	 * Full damage at the centre, falling linearly to none at the radius.
	 */
	protected static float getDamageModifier(float radius, float distance) {
		// A radius of zero or less returns 0 instead of dividing by it. Example: radius 4 at
		// distance 1 gives 1 - 0.25 = 0.75; at distance 4 or beyond it gives 0.
		return radius <= 0.0F ? 0.0F : Math.max(0.0F, 1.0F - distance / radius);
	}

	/**
	 * Living entities within the radius of pos, but the caster, pets, entities that ignore
	 * players' attacks, and players outside a PvP vault.
	 */
	public List<LivingEntity> getTargetEntities(Level level, Player player, Vec3 pos) {
		float radius = player instanceof ServerPlayer serverPlayer ? this.getRadius(serverPlayer) : this.radius;
		// A level that is in no vault gives an empty Optional and so counts as non-PvP, and
		// players are then never targeted.
		boolean pvp = VaultUtils.getVault(level).map(VaultUtils::isPvPVault).orElse(false);
		// The box query only narrows the search. The final distance test trims the box's corners
		// to a sphere, so targets match the same radius that the falloff uses.
		return level.m_6443_(LivingEntity.class, AABBHelper.create(pos, radius), entity -> entity != player && entity.m_6084_()
			&& !(entity instanceof PetEntity) && !IPlayerAttackIgnore.isIgnoredByPlayerAttack(player, entity) && (pvp || !(entity instanceof Player))
			&& entity.m_20182_().m_82554_(pos) <= radius);
	}

	/**
	 * The shock: each target takes the falloff share of the attack damage and is thrown outward
	 * by the knockback multiplier (a full shock throws twice as hard).
	 */
	public void triggerExplosion(ServerPlayer player, Vec3 pos, boolean fullEffect) {
		float radius = this.getRadius(player);
		float damage = this.getAttackDamage(player);
		DamageSource source = DamageSource.m_19344_(player);
		// Example: damage 5 and radius 4; a target 1 block from pos takes 5 × 0.75 = 3.75.
		for (LivingEntity target : this.getTargetEntities(player.f_19853_, player, pos)) {
			float modifier = getDamageModifier(radius, (float) target.m_20182_().m_82554_(pos));
			// Damage runs only inside both nested ActiveFlags runIfNotSet calls. The push below
			// sits outside them, so it is applied either way.
			ActiveFlags.IS_AP_ATTACKING.runIfNotSet(() -> ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> target.m_6469_(source, damage * modifier)));
			Vec3 away = target.m_20182_().m_82546_(pos);
			// The same falloff modifier scales the push, so a target at the rim gets none. A
			// partial shock uses half the multiplier. The direction comes from the target's offset
			// from pos, with both components negated.
			target.m_147240_(this.knockbackStrengthMultiplier * modifier * (fullEffect ? 1.0F : 0.5F), -away.f_82479_, -away.f_82481_);
		}
		// Particles are sent only when the caster's level is a ServerLevel.
		if (player.f_19853_ instanceof ServerLevel level) {
			this.showExplosionParticles(level, pos, radius, fullEffect);
		}
	}

	/**
	 * Breaks the chests within the radius, dropping what they hold.
	 */
	protected void breakChests(ServerPlayer player, Vec3 pos, float radius, float lootValue) {
		// Scans a cube of side 2r+1 around the block at pos and keeps the blocks within radius of
		// that block. Example: radius 2.5 gives r = 3, so 343 positions are checked.
		int r = (int) Math.ceil(radius);
		BlockPos centre = new BlockPos(pos);
		for (BlockPos at : BlockPos.m_121940_(centre.m_142082_(-r, -r, -r), centre.m_142082_(r, r, r))) {
			if (player.f_19853_.m_8055_(at).m_60734_() instanceof ChestBlock && Math.sqrt(at.m_123331_(centre)) <= radius) {
				player.f_19853_.m_46961_(at, true);
			}
		}
	}

	protected void showExplosionParticles(ServerLevel level, Vec3 pos, float radius, boolean fullEffect) {
		// A full shock emits three particles, otherwise one. Horizontal spread is 0.3 of the
		// radius.
		level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, fullEffect ? 3 : 1, radius * 0.3, 0.1, radius * 0.3, 0.0);
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// Floats are written in values() order. readBits must read all five back in that same
		// order, or every field shifts.
		for (float value : this.values()) {
			Adapters.FLOAT.writeBits(value, buffer);
		}
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// orElseThrow means a short or malformed buffer fails here rather than falling back to a
		// default.
		this.radius = Adapters.FLOAT.readBits(buffer).orElseThrow();
		this.percentAttackDamageDealt = Adapters.FLOAT.readBits(buffer).orElseThrow();
		this.knockbackStrengthMultiplier = Adapters.FLOAT.readBits(buffer).orElseThrow();
		this.blockDestructionChance = Adapters.FLOAT.readBits(buffer).orElseThrow();
		this.blockReplacementChance = Adapters.FLOAT.readBits(buffer).orElseThrow();
	}

	/**
	 * Index i names element i of values() and slot i of setValues; a new field must be added to
	 * all three in step.
	 */
	private static final String[] KEYS = {"radius", "percentAttackDamageDealt", "knockbackStrengthMultiplier", "blockDestructionChance", "blockReplacementChance"};

	private float[] values() {
		return new float[]{this.radius, this.percentAttackDamageDealt, this.knockbackStrengthMultiplier, this.blockDestructionChance, this.blockReplacementChance};
	}

	private void setValues(float[] v) {
		this.radius = v[0];
		this.percentAttackDamageDealt = v[1];
		this.knockbackStrengthMultiplier = v[2];
		this.blockDestructionChance = v[3];
		this.blockReplacementChance = v[4];
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			float[] v = this.values();
			for (int i = 0; i < KEYS.length; i++) {
				String key = KEYS[i];
				Adapters.FLOAT.writeNbt(v[i]).ifPresent(tag -> nbt.m_128365_(key, tag));
			}
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		float[] v = new float[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			// Missing or unreadable keys default to 0. A radius of 0 makes the falloff 0 for every
			// target.
			v[i] = Adapters.FLOAT.readNbt(nbt.m_128423_(KEYS[i])).orElse(0.0F);
		}
		this.setValues(v);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			float[] v = this.values();
			for (int i = 0; i < KEYS.length; i++) {
				String key = KEYS[i];
				Adapters.FLOAT.writeJson(v[i]).ifPresent(element -> json.add(key, element));
			}
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		float[] v = new float[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			// Uses the same zero defaults as readNbt.
			v[i] = Adapters.FLOAT.readJson(json.get(KEYS[i])).orElse(0.0F);
		}
		this.setValues(v);
	}
}
