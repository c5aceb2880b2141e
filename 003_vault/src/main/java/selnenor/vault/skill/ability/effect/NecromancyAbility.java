package selnenor.vault.skill.ability.effect;

import selnenor.vault.entity.IPlayerAttackIgnore;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.util.calc.AbilityPowerHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;

/**
 * The necromancy summon's tuning (lifetime, damage share, area hit, minion speed, scale and
 * health) and what its golem calls to deal damage, pick targets and come back to its owner.
 */
public class NecromancyAbility {
	private final int summonLifetimeTicks;
	private final float percentAbilityPowerDealt;
	private final float aoeRadius;
	private final float aoeDamageMultiplier;
	private final float minionMovementSpeed;
	private final float ownerMovementSpeedMultiplier;
	private final float minionScale;
	private final float golemScalePerStack;
	private final float minionHealthMultiplier;

	public NecromancyAbility(int summonLifetimeTicks, float percentAbilityPowerDealt, float aoeRadius, float aoeDamageMultiplier, float minionMovementSpeed,
			float ownerMovementSpeedMultiplier, float minionScale, float golemScalePerStack, float minionHealthMultiplier) {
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
		return AbilityPowerHelper.getAbilityPower(owner) * percent;
	}

	/**
	 * Hurts the target as the owner's attack, then the other valid targets within the radius of it
	 * for the damage times the multiplier.
	 */
	public static void damageTarget(ServerPlayer owner, LivingEntity target, float damage, float aoeRadius, float aoeMultiplier) {
		DamageSource source = DamageSource.m_19344_(owner);
		target.m_6469_(source, damage);
		if (aoeRadius <= 0.0F || aoeMultiplier <= 0.0F) return;
		ActiveFlags.IS_AOE_ATTACKING.runIfNotSet(() -> target.f_19853_
				.m_6443_(LivingEntity.class, target.m_142469_().m_82400_(aoeRadius), e -> e != target && isValidTarget(owner, e))
				.forEach(e -> e.m_6469_(source, damage * aoeMultiplier)));
	}

	/** Puts the mob on free ground between min and max blocks from the owner; false when no spot was found. */
	public static boolean placeNearOwner(Mob mob, ServerPlayer owner, double min, double max) {
		for (int attempt = 0; attempt < 10; attempt++) {
			double angle = owner.m_21187_().nextDouble() * Math.PI * 2.0;
			double distance = min + owner.m_21187_().nextDouble() * (max - min);
			double x = owner.m_20185_() + Math.cos(angle) * distance;
			double z = owner.m_20189_() + Math.sin(angle) * distance;
			BlockPos feet = new BlockPos(x, owner.m_20186_(), z);
			if (mob.f_19853_.m_8055_(feet).m_60795_() && mob.f_19853_.m_8055_(feet.m_7494_()).m_60795_()) {
				mob.m_7678_(x, owner.m_20186_(), z, mob.m_146908_(), mob.m_146909_());
				return true;
			}
		}
		return false;
	}

	/** Living hostile mobs that the owner's attacks do not pass over. */
	public static boolean isValidTarget(ServerPlayer owner, LivingEntity entity) {
		return entity.m_6084_() && entity instanceof Monster && !IPlayerAttackIgnore.isIgnoredByPlayerAttack(owner, entity);
	}
}
