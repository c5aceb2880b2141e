package selnenor.vault.entity.boss;

import net.minecraft.world.entity.player.Player;

/**
 * Three blinking strikes at a target within 10 blocks: on ticks 8, 20 and 32 the Vessel appears 2
 * blocks in front of it and strikes.
 */
class VesselBlitzComboHandler extends SpecialAttackHandler {
	VesselBlitzComboHandler(TheVesselEntity vessel) {
		super(vessel, "attack_combo", 40, 300);
	}

	@Override
	protected boolean canUseOn(Player player) {
		return within(this.vessel, player, 0.0, 10.0);
	}

	@Override
	protected void onTick(int elapsed) {
		if (elapsed % 12 != 8 || elapsed > 32 || !this.targetAlive()) return;
		this.vessel.playVoidDisappearEffect(this.vessel.m_20182_());
		this.vessel.teleportInFrontOfPlayer(this.target, 2.0);
		this.target.f_19802_ = 0;
		this.vessel.m_7327_(this.target);
	}
}
