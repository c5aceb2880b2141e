/*
 * Appends a rune boss objective to the vault's objective list and stores the list on the vault.
 * The list is created empty when the vault has none.
 */
package selnenor.vault.item.crystal.objective;

import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.RuneBossObjective;

/**
 * Rune boss: the vault's objective is its rune boss fights.
 */
public class RuneBossCrystalObjective extends CrystalObjective {
	@Override
	public void configure(Vault vault, RandomSource random) {
		vault.set(Vault.OBJECTIVES, vault.getOr(Vault.OBJECTIVES, new Objectives()).add(new RuneBossObjective()));
	}
}
