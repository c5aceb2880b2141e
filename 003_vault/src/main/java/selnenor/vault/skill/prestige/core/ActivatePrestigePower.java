package selnenor.vault.skill.prestige.core;

import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.base.SkillContext;

/**
 * A prestige power the player switches on and off once learned. Enabling or disabling may refuse
 * (returns false).
 */
public abstract class ActivatePrestigePower extends PrestigePower {
	protected boolean active;

	protected ActivatePrestigePower() {
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean onEnable(SkillContext context) {
		return true;
	}

	public boolean onDisable(SkillContext context) {
		return true;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		buffer.writeBoolean(this.active);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.active = buffer.readBoolean();
	}
}
