package selnenor.vault.entity.boss;

import selnenor.vault.init.ModEntities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * A storm of four strikes, every 15 ticks: a bolt falls on every player within 24 blocks.
 */
class VesselLightningStormHandler extends SpecialAttackHandler {
	VesselLightningStormHandler(TheVesselEntity vessel) {
		super(vessel, "spell_lightning_storm", 60, 400);
	}

	/** Starts against the current target whatever the cooldown. */
	boolean forceStart() {
		return !this.isActive() && this.vessel.m_5448_() instanceof Player player && this.begin(player);
	}

	@Override
	protected void onTick(int elapsed) {
		if (elapsed % 15 != 0) return;
		for (Player player : this.playersNear(this.vessel.m_20182_(), 24.0)) {
			Entity bolt = ModEntities.SMITE_ABILITY_BOLT.m_20615_(this.vessel.f_19853_);
			bolt.m_146884_(player.m_20182_());
			this.vessel.f_19853_.m_7967_(bolt);
			this.hurt(player, 10.0F);
		}
	}
}
