package selnenor.vault.skill.talent.type.luckyhit;

/**
 * A lucky hit talent that sweeps the hit to the targets around; these apply before the other
 * lucky hit talents.
 */
public abstract class SweepingLuckyHitTalent extends LuckyHitTalent {
	public SweepingLuckyHitTalent(int unlockLevel, int learnPointCost, int regretPointCost) {
		super(unlockLevel, learnPointCost, regretPointCost);
	}

	protected SweepingLuckyHitTalent() {
	}
}
