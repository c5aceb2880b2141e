package selnenor.vault.entity.boss;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A charged ball is set where the target stands; 20 ticks later it bursts, hurting every player
 * within 3 blocks of it. Stepping away in time avoids it.
 */
class VesselStaticBallHandler extends SpecialAttackHandler {
	private Vec3 ball = Vec3.f_82478_;

	VesselStaticBallHandler(TheVesselEntity vessel) {
		super(vessel, "spell_static_ball", 30, 300);
	}

	@Override
	protected void onStart(Player player) {
		this.ball = player.m_20182_();
	}

	@Override
	protected void onTick(int elapsed) {
		if (elapsed == 20) this.playersNear(this.ball, 3.0).forEach(p -> this.hurt(p, 14.0F));
	}
}
