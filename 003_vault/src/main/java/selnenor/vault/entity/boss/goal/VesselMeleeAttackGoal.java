package selnenor.vault.entity.boss.goal;

import selnenor.vault.entity.boss.TheVesselEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * The Vessel's fighting: in reach it strikes; out of reach it chases, dashing now and then, and
 * once its teleport is ready it claps across to a target that stays more than 12 blocks away.
 */
public class VesselMeleeAttackGoal extends Goal {
	private static final double CLAP_DISTANCE = 12.0;
	private final TheVesselEntity vessel;

	public VesselMeleeAttackGoal(TheVesselEntity vessel) {
		this.vessel = vessel;
		this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.vessel.m_5448_();
		return target != null && target.m_6084_() && !this.vessel.isDormant();
	}

	@Override
	public boolean m_8045_() {
		return this.m_8036_() || this.vessel.isAttacking();
	}

	@Override
	public void m_8041_() {
		this.vessel.m_21573_().m_26573_();
	}

	@Override
	public void m_8037_() {
		LivingEntity target = this.vessel.m_5448_();
		if (target == null || this.vessel.isAttacking()) {
			this.vessel.m_21573_().m_26573_();
			return;
		}
		double distance = Math.sqrt(this.vessel.m_20280_(target));
		if (distance <= this.vessel.getAttackReach()) {
			this.vessel.m_21573_().m_26573_();
			this.vessel.faceTarget(target);
			this.vessel.startMeleeAttack();
		} else if (distance > CLAP_DISTANCE && this.vessel.canStartTeleport()) {
			this.vessel.startRunawayClap();
		} else if (!this.vessel.tryDashAttack()) {
			this.vessel.m_21573_().m_5624_(target, 1.0);
		}
	}
}
