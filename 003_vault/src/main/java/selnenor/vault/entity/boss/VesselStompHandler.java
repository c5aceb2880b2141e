package selnenor.vault.entity.boss;

import net.minecraft.world.entity.player.Player;

/**
 * A stomp against a target within 5 blocks: on tick 12 every player within 5 blocks is hurt and
 * thrown up.
 */
class VesselStompHandler extends SpecialAttackHandler {
	VesselStompHandler(TheVesselEntity vessel) {
		super(vessel, "stomp", 25, 160);
	}

	@Override
	protected boolean canUseOn(Player player) {
		return within(this.vessel, player, 0.0, 5.0);
	}

	@Override
	protected void onTick(int elapsed) {
		if (elapsed != 12) return;
		for (Player player : this.playersNear(this.vessel.m_20182_(), 5.0)) {
			this.hurt(player, 16.0F);
			player.m_5997_(0.0, 0.6, 0.0);
		}
	}
}
