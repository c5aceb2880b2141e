package selnenor.vault.item.crystal.objective;

import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.RebirthObjective;

/**
 * The greed trial: the vault's objective is the fight with the Vessel.
 */
public class RebirthCrystalObjective extends CrystalObjective {
	@Override
	public void configure(Vault vault, RandomSource random) {
		vault.set(Vault.OBJECTIVES, vault.getOr(Vault.OBJECTIVES, new Objectives()).add(RebirthObjective.create()));
	}
}
