/*
 * Lifts a grabbed player straight up from the height recorded at the start, then drops it back
 * there with damage. Reset also releases the grab, so ending the attack early clears the player's
 * flag too.
 */
package selnenor.vault.entity.boss;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

/**
 * Grabs a target within 8 blocks, lifts it 4 blocks over 20 ticks, then slams it back to where it
 * stood on tick 25 and hurts it.
 */
class VesselGravitySlamHandler extends SpecialAttackHandler {
	@Nullable
	private Player grabbed;
	private double groundY;

	VesselGravitySlamHandler(TheVesselEntity vessel) {
		super(vessel, "spell_gravity_slam", 35, 400);
	}

	@Override
	protected boolean canUseOn(Player player) {
		return within(this.vessel, player, 0.0, 8.0);
	}

	@Override
	protected void onStart(Player player) {
		this.grabbed = player;
		this.groundY = player.m_20186_();
		player.m_20242_(true);
	}

	@Override
	protected void onTick(int elapsed) {
		if (this.grabbed == null) return;
		if (elapsed <= 20) {
			// The lift is 0.2 blocks per tick, so tick 20 puts the player 4 blocks above groundY.
			// Ticks 21 to 24 move nothing.
			this.grabbed.m_6021_(this.grabbed.m_20185_(), this.groundY + elapsed * 0.2, this.grabbed.m_20189_());
		} else if (elapsed == 25) {
			Player player = this.grabbed;
			// The local copy keeps the player after releaseGrab nulls grabbed, so the slam and the
			// damage still reach it.
			this.releaseGrab();
			player.m_6021_(player.m_20185_(), this.groundY, player.m_20189_());
			this.hurt(player, 20.0F);
		}
	}

	void releaseGrab() {
		if (this.grabbed != null) {
			this.grabbed.m_20242_(false);
			this.grabbed = null;
		}
	}

	@Override
	public void reset() {
		super.reset();
		this.releaseGrab();
	}
}
