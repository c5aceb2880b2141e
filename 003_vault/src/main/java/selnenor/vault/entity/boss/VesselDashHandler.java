package selnenor.vault.entity.boss;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A forward dash at a target 6 to 16 blocks away: 1.5 blocks a tick until in reach, then one
 * strike on tick 10 if the target is within reach.
 */
class VesselDashHandler extends SpecialAttackHandler {
	VesselDashHandler(TheVesselEntity vessel) {
		super(vessel, "dash_front", 15, 100);
	}

	@Override
	protected boolean canUseOn(Player player) {
		return within(this.vessel, player, 6.0, 16.0);
	}

	@Override
	protected void onTick(int elapsed) {
		if (!this.targetAlive()) return;
		double reach = this.vessel.getAttackReach();
		Vec3 toTarget = this.target.m_20182_().m_82546_(this.vessel.m_20182_());
		double distance = Math.sqrt(toTarget.f_82479_ * toTarget.f_82479_ + toTarget.f_82481_ * toTarget.f_82481_);
		if (elapsed < 10 && distance > reach - 1.0) {
			double step = Math.min(1.5, distance - (reach - 1.0));
			this.vessel.m_6021_(this.vessel.m_20185_() + toTarget.f_82479_ / distance * step, this.vessel.m_20186_(), this.vessel.m_20189_() + toTarget.f_82481_ / distance * step);
			this.vessel.faceTarget(this.target);
		} else if (elapsed == 10 && distance <= reach) {
			this.target.f_19802_ = 0;
			this.vessel.m_7327_(this.target);
		}
	}
}
