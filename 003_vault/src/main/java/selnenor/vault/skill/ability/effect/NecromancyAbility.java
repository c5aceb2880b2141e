/*
 * Runs a summon cast and provides the static helpers a golem uses for damage, targeting and
 * placement. For a server-player caster it looks for a living golem owned by that player near
 * them. When one exists, the ability is handed to its addStack; otherwise a new golem is created,
 * placed on free ground 2 to 4 blocks away by placeNearOwner, initialized with the player and this
 * ability, then added to the world. damageTarget hits a target as the owner's attack and can
 * splash nearby monsters that isValidTarget accepts. The nine tuning fields are exposed through
 * getters and round-trip through bits, NBT and JSON in one fixed order.
 */
package selnenor.vault.skill.ability.effect;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.entity.IPlayerAttackIgnore;
import selnenor.vault.entity.entity.necromancy.NecromancyGolemEntity;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.init.ModEntities;
import selnenor.vault.skill.ability.effect.spi.core.InstantManaAbility;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.util.calc.AbilityPowerHelper;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;

/**
 * Necromancy: a cast summons a golem beside the caster, or adds a stack to the caster's living
 * golem. Holds the summon's tuning (lifetime, damage share, area hit, minion speed, scale and
 * health) and what its golem calls to deal damage, pick targets and come back to its owner.
 */
public class NecromancyAbility extends InstantManaAbility {
	/** How far from the caster a living golem of theirs is looked for (past its 24-block leash). */
	private static final double GOLEM_SEARCH_RADIUS = 32.0;

	/**
	 * Summon lifetime in ticks; 0 when loaded data lacks it.
	 */
	private int summonLifetimeTicks;
	/**
	 * Share of ability power per hit when passed to getOwnerAbilityDamage: 0.5 with 40 ability
	 * power gives 20 damage.
	 */
	private float percentAbilityPowerDealt;
	/**
	 * Splash radius for damageTarget, grown around the struck target; zero or below turns splash
	 * off.
	 */
	private float aoeRadius;
	/**
	 * Splash factor: a 20-damage hit with factor 0.5 deals 10 to each other valid target nearby;
	 * zero or below also turns splash off.
	 */
	private float aoeDamageMultiplier;
	private float minionMovementSpeed;
	private float ownerMovementSpeedMultiplier;
	private float minionScale;
	private float golemScalePerStack;
	private float minionHealthMultiplier;

	public NecromancyAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks, float manaCost, int summonLifetimeTicks,
			float percentAbilityPowerDealt, float aoeRadius, float aoeDamageMultiplier, float minionMovementSpeed, float ownerMovementSpeedMultiplier,
			float minionScale, float golemScalePerStack, float minionHealthMultiplier) {
		super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks, manaCost);
		this.summonLifetimeTicks = summonLifetimeTicks;
		this.percentAbilityPowerDealt = percentAbilityPowerDealt;
		this.aoeRadius = aoeRadius;
		this.aoeDamageMultiplier = aoeDamageMultiplier;
		this.minionMovementSpeed = minionMovementSpeed;
		this.ownerMovementSpeedMultiplier = ownerMovementSpeedMultiplier;
		this.minionScale = minionScale;
		this.golemScalePerStack = golemScalePerStack;
		this.minionHealthMultiplier = minionHealthMultiplier;
	}

	/**
	 * All fields stay 0 until a read method fills them.
	 */
	public NecromancyAbility() {
	}

	/** Adds a stack to the caster's living golem, else summons one beside the caster (failing when there is no room). */
	@Override
	protected ActionResult doAction(SkillContext context) {
		return context.getSource().as(ServerPlayer.class).map(player -> {
			// The owner test calls equals on the caster's id, so a golem with no owner id just
			// fails the match instead of throwing. When several golems match, findFirst keeps one
			// and leaves the rest untouched.
			Optional<NecromancyGolemEntity> golem = player.f_19853_.m_6443_(NecromancyGolemEntity.class, player.m_142469_().m_82400_(GOLEM_SEARCH_RADIUS),
					g -> g.m_6084_() && player.m_142081_().equals(g.getOwnerId())).stream().findFirst();
			if (golem.isPresent()) {
				// Stacking needs no placement, so an existing golem is reinforced even when no
				// free ground lies near the caster.
				golem.get().addStack(this);
				return ActionResult.successCooldownImmediate();
			}
			// The new golem is not in the world yet. It is added only after a spot is found and it
			// is initialized, so a failed placement leaves nothing behind.
			NecromancyGolemEntity summoned = ModEntities.NECROMANCY_GOLEM.m_20615_(player.f_19853_);
			if (!placeNearOwner(summoned, player, 2.0, 4.0)) {
				return ActionResult.fail();
			}
			// Initialization happens before the world add, so the golem enters the world already
			// tied to its owner and this ability.
			summoned.initialize(player, this, 1);
			player.f_19853_.m_7967_(summoned);
			return ActionResult.successCooldownImmediate();
		}).orElse(ActionResult.fail());
	}

	public int getSummonLifetimeTicks() {
		return this.summonLifetimeTicks;
	}

	public float getPercentAbilityPowerDealt() {
		return this.percentAbilityPowerDealt;
	}

	public float getAoeRadius() {
		return this.aoeRadius;
	}

	public float getAoeDamageMultiplier() {
		return this.aoeDamageMultiplier;
	}

	public float getMinionMovementSpeed() {
		return this.minionMovementSpeed;
	}

	public float getOwnerMovementSpeedMultiplier() {
		return this.ownerMovementSpeedMultiplier;
	}

	public float getMinionScale() {
		return this.minionScale;
	}

	public float getGolemScalePerStack() {
		return this.golemScalePerStack;
	}

	public float getMinionHealthMultiplier() {
		return this.minionHealthMultiplier;
	}

	/** The owner's ability power times the share. */
	public static float getOwnerAbilityDamage(ServerPlayer owner, float percent) {
		// The share is applied unchanged: ability power 40 with a share of 0.25 gives 10.
		return AbilityPowerHelper.getAbilityPower(owner) * percent;
	}

	/**
	 * Hurts the target as the owner's attack, then the other valid targets within the radius of it
	 * for the damage times the multiplier.
	 */
	public static void damageTarget(ServerPlayer owner, LivingEntity target, float damage, float aoeRadius, float aoeMultiplier) {
		// One source serves the main hit and every splash hit, so all of them count as the owner's
		// attack.
		DamageSource source = DamageSource.m_19344_(owner);
		target.m_6469_(source, damage);
		// With splash off, only the main target is hurt.
		if (aoeRadius <= 0.0F || aoeMultiplier <= 0.0F) return;
		// Splash runs through IS_AOE_ATTACKING's runIfNotSet, so it is skipped when that flag is
		// already set. The search box is grown around the target rather than the owner, and the
		// target itself is excluded so it takes no second hit.
		ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> target.f_19853_
				.m_6443_(LivingEntity.class, target.m_142469_().m_82400_(aoeRadius), e -> e != target && isValidTarget(owner, e))
				.forEach(e -> e.m_6469_(source, damage * aoeMultiplier)));
	}

	/** Puts the mob on free ground between min and max blocks from the owner; false when no spot was found. */
	public static boolean placeNearOwner(Mob mob, ServerPlayer owner, double min, double max) {
		// Up to 10 random tries, each with an angle in [0, 2π) and a distance in [min, max): with
		// min 2, max 4 and a draw of 0.5, the distance is 3 blocks.
		for (int attempt = 0; attempt < 10; attempt++) {
			double angle = owner.m_21187_().nextDouble() * Math.PI * 2.0;
			double distance = min + owner.m_21187_().nextDouble() * (max - min);
			double x = owner.m_20185_() + Math.cos(angle) * distance;
			double z = owner.m_20189_() + Math.sin(angle) * distance;
			// The height is always the owner's, and a spot is taken only when both this block and
			// the one above are clear, so on uneven ground no spot may be found.
			BlockPos feet = new BlockPos(x, owner.m_20186_(), z);
			if (mob.f_19853_.m_8055_(feet).m_60795_() && mob.f_19853_.m_8055_(feet.m_7494_()).m_60795_()) {
				// Only the position changes; the mob keeps its own rotation.
				mob.m_7678_(x, owner.m_20186_(), z, mob.m_146908_(), mob.m_146909_());
				return true;
			}
		}
		// After 10 blocked tries the mob stays where it was and the caller gets false.
		return false;
	}

	/** Living hostile mobs that the owner's attacks do not pass over. */
	public static boolean isValidTarget(ServerPlayer owner, LivingEntity entity) {
		// Players and passive animals are never targets, since only Monster instances pass, and a
		// dead entity fails the first test before the other checks run.
		return entity.m_6084_() && entity instanceof Monster && !IPlayerAttackIgnore.isIgnoredByPlayerAttack(owner, entity);
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// Fields follow the parent's data in the same order readBits uses; both sides must change
		// together.
		Adapters.INT.writeBits(this.summonLifetimeTicks, buffer);
		Adapters.FLOAT.writeBits(this.percentAbilityPowerDealt, buffer);
		Adapters.FLOAT.writeBits(this.aoeRadius, buffer);
		Adapters.FLOAT.writeBits(this.aoeDamageMultiplier, buffer);
		Adapters.FLOAT.writeBits(this.minionMovementSpeed, buffer);
		Adapters.FLOAT.writeBits(this.ownerMovementSpeedMultiplier, buffer);
		Adapters.FLOAT.writeBits(this.minionScale, buffer);
		Adapters.FLOAT.writeBits(this.golemScalePerStack, buffer);
		Adapters.FLOAT.writeBits(this.minionHealthMultiplier, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// Missing values become 0; when aoeRadius or aoeDamageMultiplier is 0 and that value is
		// passed to damageTarget, the splash is skipped.
		this.summonLifetimeTicks = Adapters.INT.readBits(buffer).orElse(0);
		this.percentAbilityPowerDealt = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
		this.aoeRadius = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
		this.aoeDamageMultiplier = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
		this.minionMovementSpeed = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
		this.ownerMovementSpeedMultiplier = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
		this.minionScale = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
		this.golemScalePerStack = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
		this.minionHealthMultiplier = Adapters.FLOAT.readBits(buffer).orElse(0.0F);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			// Key names match those in writeJson, and readNbt expects the same ones.
			Adapters.INT.writeNbt(this.summonLifetimeTicks).ifPresent(tag -> nbt.m_128365_("summonLifetimeTicks", tag));
			Adapters.FLOAT.writeNbt(this.percentAbilityPowerDealt).ifPresent(tag -> nbt.m_128365_("percentAbilityPowerDealt", tag));
			Adapters.FLOAT.writeNbt(this.aoeRadius).ifPresent(tag -> nbt.m_128365_("aoeRadius", tag));
			Adapters.FLOAT.writeNbt(this.aoeDamageMultiplier).ifPresent(tag -> nbt.m_128365_("aoeDamageMultiplier", tag));
			Adapters.FLOAT.writeNbt(this.minionMovementSpeed).ifPresent(tag -> nbt.m_128365_("minionMovementSpeed", tag));
			Adapters.FLOAT.writeNbt(this.ownerMovementSpeedMultiplier).ifPresent(tag -> nbt.m_128365_("ownerMovementSpeedMultiplier", tag));
			Adapters.FLOAT.writeNbt(this.minionScale).ifPresent(tag -> nbt.m_128365_("minionScale", tag));
			Adapters.FLOAT.writeNbt(this.golemScalePerStack).ifPresent(tag -> nbt.m_128365_("golemScalePerStack", tag));
			Adapters.FLOAT.writeNbt(this.minionHealthMultiplier).ifPresent(tag -> nbt.m_128365_("minionHealthMultiplier", tag));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.summonLifetimeTicks = Adapters.INT.readNbt(nbt.m_128423_("summonLifetimeTicks")).orElse(0);
		this.percentAbilityPowerDealt = Adapters.FLOAT.readNbt(nbt.m_128423_("percentAbilityPowerDealt")).orElse(0.0F);
		this.aoeRadius = Adapters.FLOAT.readNbt(nbt.m_128423_("aoeRadius")).orElse(0.0F);
		this.aoeDamageMultiplier = Adapters.FLOAT.readNbt(nbt.m_128423_("aoeDamageMultiplier")).orElse(0.0F);
		this.minionMovementSpeed = Adapters.FLOAT.readNbt(nbt.m_128423_("minionMovementSpeed")).orElse(0.0F);
		this.ownerMovementSpeedMultiplier = Adapters.FLOAT.readNbt(nbt.m_128423_("ownerMovementSpeedMultiplier")).orElse(0.0F);
		this.minionScale = Adapters.FLOAT.readNbt(nbt.m_128423_("minionScale")).orElse(0.0F);
		this.golemScalePerStack = Adapters.FLOAT.readNbt(nbt.m_128423_("golemScalePerStack")).orElse(0.0F);
		this.minionHealthMultiplier = Adapters.FLOAT.readNbt(nbt.m_128423_("minionHealthMultiplier")).orElse(0.0F);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			Adapters.INT.writeJson(this.summonLifetimeTicks).ifPresent(element -> json.add("summonLifetimeTicks", element));
			Adapters.FLOAT.writeJson(this.percentAbilityPowerDealt).ifPresent(element -> json.add("percentAbilityPowerDealt", element));
			Adapters.FLOAT.writeJson(this.aoeRadius).ifPresent(element -> json.add("aoeRadius", element));
			Adapters.FLOAT.writeJson(this.aoeDamageMultiplier).ifPresent(element -> json.add("aoeDamageMultiplier", element));
			Adapters.FLOAT.writeJson(this.minionMovementSpeed).ifPresent(element -> json.add("minionMovementSpeed", element));
			Adapters.FLOAT.writeJson(this.ownerMovementSpeedMultiplier).ifPresent(element -> json.add("ownerMovementSpeedMultiplier", element));
			Adapters.FLOAT.writeJson(this.minionScale).ifPresent(element -> json.add("minionScale", element));
			Adapters.FLOAT.writeJson(this.golemScalePerStack).ifPresent(element -> json.add("golemScalePerStack", element));
			Adapters.FLOAT.writeJson(this.minionHealthMultiplier).ifPresent(element -> json.add("minionHealthMultiplier", element));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.summonLifetimeTicks = Adapters.INT.readJson(json.get("summonLifetimeTicks")).orElse(0);
		this.percentAbilityPowerDealt = Adapters.FLOAT.readJson(json.get("percentAbilityPowerDealt")).orElse(0.0F);
		this.aoeRadius = Adapters.FLOAT.readJson(json.get("aoeRadius")).orElse(0.0F);
		this.aoeDamageMultiplier = Adapters.FLOAT.readJson(json.get("aoeDamageMultiplier")).orElse(0.0F);
		this.minionMovementSpeed = Adapters.FLOAT.readJson(json.get("minionMovementSpeed")).orElse(0.0F);
		this.ownerMovementSpeedMultiplier = Adapters.FLOAT.readJson(json.get("ownerMovementSpeedMultiplier")).orElse(0.0F);
		this.minionScale = Adapters.FLOAT.readJson(json.get("minionScale")).orElse(0.0F);
		this.golemScalePerStack = Adapters.FLOAT.readJson(json.get("golemScalePerStack")).orElse(0.0F);
		this.minionHealthMultiplier = Adapters.FLOAT.readJson(json.get("minionHealthMultiplier")).orElse(0.0F);
	}
}
