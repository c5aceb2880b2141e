package selnenor.vault.skill.ability.effect.spi.core;

import selnenor.vault.skill.base.SkillContext;

/**
 * An ability that acts once when its key is pressed.
 */
public abstract class InstantAbility extends Ability {
	public InstantAbility(int unlockLevel, int learnPointCost, int regretPointCost, int cooldownTicks) {
		super(unlockLevel, learnPointCost, regretPointCost, cooldownTicks);
	}

	public InstantAbility() {
	}

	@Override
	public void onKeyDown(SkillContext context) {
		this.onAction(context);
	}

	/**
	 * Casts unless on cooldown or unable to pay.
	 */
	public void onAction(SkillContext context) {
		if (this.isOnCooldown() || !this.canPay(context)) {
			return;
		}
		ActionResult result = this.doAction(context);
		if (result.isSuccess()) {
			this.onSuccess(context, result);
		}
	}
}
