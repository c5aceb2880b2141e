/*
 * Spawns three phantom copies of the Vessel in a ring around the target, once, on tick 10 of a
 * 20-tick attack with a 500-tick cooldown.
 */
package selnenor.vault.entity.boss;

import selnenor.vault.entity.boss.attack.vessel.VesselPhantomEntity;
import selnenor.vault.init.ModEntities;

import net.minecraft.world.entity.player.Player;

/**
 * On tick 10, three phantom copies of the Vessel rise around the target, 3 blocks away.
 */
class VesselGhostCopyHandler extends SpecialAttackHandler {
	static final int COPIES = 3;

	VesselGhostCopyHandler(TheVesselEntity vessel) {
		super(vessel, "spell_ghost_copy", 20, 500);
	}

	@Override
	protected void onTick(int elapsed) {
		if (elapsed != 10 || !this.targetAlive()) return;
		Player player = this.target;
		for (int i = 0; i < COPIES; i++) {
			// Angles step by a third of a turn (0°, 120°, 240°). Copy 1 lands at cos 120° × 3 =
			// -1.5 in x and sin 120° × 3 ≈ 2.6 in z from the target.
			double angle = Math.PI * 2.0 * i / COPIES;
			VesselPhantomEntity phantom = ModEntities.VESSEL_PHANTOM.m_20615_(this.vessel.f_19853_);
			phantom.m_6034_(player.m_20185_() + Math.cos(angle) * 3.0, player.m_20186_(), player.m_20189_() + Math.sin(angle) * 3.0);
			phantom.setOwnerUUID(this.vessel.m_142081_());
			phantom.m_6710_(player);
			this.vessel.f_19853_.m_7967_(phantom);
		}
	}
}
