package selnenor.vault.entity.boss;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One of the Vessel's special attacks: it starts off its cooldown against a player target, names
 * the attack the Vessel shows, runs for its duration (the Vessel ticks it and resets it when done)
 * and then waits out its cooldown.
 */
abstract class SpecialAttackHandler {
	protected final TheVesselEntity vessel;
	private final String attackName;
	private final int duration;
	private final int cooldownTicks;
	private int cooldown;
	private boolean active;
	/** Ticks since the start; the first tick is 1. */
	protected int elapsed;
	@Nullable
	protected Player target;

	protected SpecialAttackHandler(TheVesselEntity vessel, String attackName, int duration, int cooldownTicks) {
		this.vessel = vessel;
		this.attackName = attackName;
		this.duration = duration;
		this.cooldownTicks = cooldownTicks;
	}

	public boolean canTrigger() {
		return !this.active && this.cooldown <= 0 && this.vessel.m_5448_() instanceof Player player && this.canUseOn(player);
	}

	/** What the attack needs of its target besides being a player (a distance, say). */
	protected boolean canUseOn(Player player) {
		return true;
	}

	public boolean start() {
		return this.canTrigger() && this.begin((Player)this.vessel.m_5448_());
	}

	protected boolean begin(Player player) {
		this.active = true;
		this.elapsed = 0;
		this.cooldown = this.cooldownTicks;
		this.target = player;
		this.vessel.setCurrentAttack(this.attackName);
		this.vessel.faceTarget(player);
		this.onStart(player);
		return true;
	}

	protected void onStart(Player player) {
	}

	public int getDuration() {
		return this.duration;
	}

	public boolean isActive() {
		return this.active;
	}

	public void tick() {
		this.onTick(++this.elapsed);
	}

	protected abstract void onTick(int elapsed);

	public void tickCooldown() {
		if (this.cooldown > 0) this.cooldown--;
	}

	public void reset() {
		this.active = false;
		this.elapsed = 0;
		this.target = null;
	}

	/** Players in survival within the radius of the point. */
	protected List<Player> playersNear(Vec3 center, double radius) {
		return this.vessel.f_19853_.m_6443_(Player.class, new AABB(center, center).m_82400_(radius),
				p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_() && p.m_20182_().m_82557_(center) <= radius * radius);
	}

	/** Hurts the player for the base damage grown by the fight time, past its hurt cooldown. */
	protected void hurt(Player player, float baseDamage) {
		player.f_19802_ = 0;
		player.m_6469_(DamageSource.m_19370_(this.vessel), this.vessel.getScaledDamage(baseDamage));
	}

	protected boolean targetAlive() {
		return this.target != null && this.target.m_6084_() && this.target.f_19853_ == this.vessel.f_19853_;
	}

	protected static boolean within(LivingEntity a, LivingEntity b, double min, double max) {
		double d = a.m_20280_(b);
		return d >= min * min && d <= max * max;
	}
}
