package selnenor.vault.entity.boss;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A black hole opens 3 blocks in front of the Vessel and pulls every player within 12 blocks
 * toward it for 60 ticks; when it collapses, players within 3 blocks of it are hurt.
 */
class VesselBlackHoleHandler extends SpecialAttackHandler {
	private Vec3 center = Vec3.f_82478_;

	VesselBlackHoleHandler(TheVesselEntity vessel) {
		super(vessel, "spell_black_hole", 60, 400);
	}

	@Override
	protected void onStart(Player player) {
		Vec3 look = this.vessel.m_20154_();
		this.center = this.vessel.m_20182_().m_82520_(look.f_82479_ * 3.0, 0.0, look.f_82481_ * 3.0);
	}

	@Override
	protected void onTick(int elapsed) {
		for (Player player : this.playersNear(this.center, 12.0)) {
			Vec3 pull = this.center.m_82546_(player.m_20182_());
			if (pull.m_82556_() > 0.25) player.m_5997_(pull.m_82541_().f_82479_ * 0.15, 0.0, pull.m_82541_().f_82481_ * 0.15);
		}
		if (elapsed == this.getDuration()) this.playersNear(this.center, 3.0).forEach(p -> this.hurt(p, 18.0F));
	}
}
