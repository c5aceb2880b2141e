package selnenor.vault.entity.boss;

import selnenor.vault.entity.boss.attack.vessel.JavelinEntity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Five volleys, every 10 ticks: a javelin falls from 12 blocks above on every player within 24
 * blocks, thrown at where they stand.
 */
class VesselJavelinRainHandler extends SpecialAttackHandler {
	VesselJavelinRainHandler(TheVesselEntity vessel) {
		super(vessel, "spell_javelin_rain", 50, 300);
	}

	@Override
	protected void onTick(int elapsed) {
		if (elapsed % 10 != 0) return;
		for (Player player : this.playersNear(this.vessel.m_20182_(), 24.0)) {
			Vec3 at = player.m_20182_();
			Vec3 from = at.m_82520_((this.vessel.f_19796_.nextDouble() - 0.5) * 4.0, 12.0, (this.vessel.f_19796_.nextDouble() - 0.5) * 4.0);
			this.vessel.f_19853_.m_7967_(new JavelinEntity(this.vessel.f_19853_, from, at, this.vessel));
		}
	}
}
