package selnenor.vault.entity.boss;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

/**
 * Binds the target's soul to the Vessel for 200 ticks: half of the damage players deal to the
 * Vessel meanwhile comes back on the tethered player once a second. The tether breaks early when
 * that player dies, leaves or gets more than 32 blocks away.
 */
class VesselSoulTetherHandler extends SpecialAttackHandler {
	private static final int TETHER_TICKS = 200;
	@Nullable
	private Player tethered;
	private int tetherTicks;
	private float storedDamage;

	VesselSoulTetherHandler(TheVesselEntity vessel) {
		super(vessel, "spell_soul_tether", 20, 600);
	}

	@Override
	public boolean canTrigger() {
		return !this.isTethered() && super.canTrigger();
	}

	@Override
	protected void onStart(Player player) {
		this.tethered = player;
		this.tetherTicks = TETHER_TICKS;
		this.storedDamage = 0.0F;
		this.vessel.setTetherTargetId(player.m_142049_());
	}

	@Override
	protected void onTick(int elapsed) {
	}

	boolean isTethered() {
		return this.tethered != null;
	}

	void recordDamageDealt(float amount) {
		this.storedDamage += amount;
	}

	/** Runs every server tick, dormant or not, while a tether holds. */
	void tickPassive() {
		if (this.tethered == null) return;
		if (!this.tethered.m_6084_() || this.tethered.f_19853_ != this.vessel.f_19853_ || !within(this.vessel, this.tethered, 0.0, 32.0) || --this.tetherTicks <= 0) {
			this.breakTether();
		} else if (this.tetherTicks % 20 == 0 && this.storedDamage > 0.0F) {
			this.tethered.f_19802_ = 0;
			this.tethered.m_6469_(net.minecraft.world.damagesource.DamageSource.m_19370_(this.vessel), this.storedDamage * 0.5F);
			this.storedDamage = 0.0F;
		}
	}

	private void breakTether() {
		this.tethered = null;
		this.storedDamage = 0.0F;
		this.vessel.setTetherTargetId(0);
	}
}
