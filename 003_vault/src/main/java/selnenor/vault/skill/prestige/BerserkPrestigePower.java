package selnenor.vault.skill.prestige;

import selnenor.vault.skill.prestige.core.PrestigePower;

/**
 * While learned, each kill gives a stack of berserk: more damage for a while.
 */
public class BerserkPrestigePower extends PrestigePower {
	public BerserkPrestigePower() {
	}

	public BerserkPrestigePower(int unlockLevel, int learnPointCost, int regretCost) {
		super(unlockLevel, learnPointCost, regretCost);
	}
}
