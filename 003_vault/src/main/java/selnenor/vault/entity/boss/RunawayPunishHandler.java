package selnenor.vault.entity.boss;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Punishes a player who runs off: the Vessel vanishes, appears in front of them, holds them still
 * and strikes. It only triggers against a target more than 16 blocks away and not within 100 ticks
 * of the Vessel's last spell teleport; the fight's anti-escape rules force it regardless.
 */
class RunawayPunishHandler extends SpecialAttackHandler {
	private static final int STRIKE_TICK = 20;
	private int lastTeleportTick = -1000;

	RunawayPunishHandler(TheVesselEntity vessel) {
		super(vessel, "spell_runaway_punish", 30, 300);
	}

	@Override
	protected boolean canUseOn(Player player) {
		return !within(this.vessel, player, 0.0, 16.0) && this.vessel.f_19797_ - this.lastTeleportTick >= 100;
	}

	void recordTeleport() {
		this.lastTeleportTick = this.vessel.f_19797_;
	}

	/** Starts against the current target whatever the cooldown and distance. */
	boolean forceStart() {
		return !this.isActive() && this.vessel.m_5448_() instanceof Player player && this.begin(player);
	}

	@Override
	protected void onStart(Player player) {
		Vec3 from = this.vessel.m_20182_();
		this.vessel.teleportInFrontOfPlayer(player, 2.5);
		this.vessel.playVoidDisappearEffect(from);
		this.vessel.stunPlayer(player);
		this.recordTeleport();
	}

	@Override
	protected void onTick(int elapsed) {
		if (elapsed == STRIKE_TICK && this.targetAlive()) {
			this.hurt(this.target, 20.0F);
			this.vessel.releaseStunnedPlayer();
		}
	}
}
