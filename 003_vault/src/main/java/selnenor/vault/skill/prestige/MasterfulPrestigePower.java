package selnenor.vault.skill.prestige;

import selnenor.vault.skill.prestige.core.PrestigePower;

/**
 * While learned, positive ability level bonuses from gear count twice.
 */
public class MasterfulPrestigePower extends PrestigePower {
	public MasterfulPrestigePower() {
	}

	public MasterfulPrestigePower(int unlockLevel, int learnPointCost, int regretCost) {
		super(unlockLevel, learnPointCost, regretCost);
	}
}
