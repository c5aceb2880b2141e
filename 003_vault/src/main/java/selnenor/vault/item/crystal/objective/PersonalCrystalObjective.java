/*
 * Adds one personal vault objective to the vault's objective list, starting a new list when the
 * vault has none.
 */
package selnenor.vault.item.crystal.objective;

import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.PersonalVaultObjective;

/**
 * A personal vault: its one objective is the personal vault objective.
 */
public class PersonalCrystalObjective extends CrystalObjective {
	@Override
	public void configure(Vault vault, RandomSource random) {
		Objectives objectives = vault.getOr(Vault.OBJECTIVES, new Objectives());
		objectives.add(new PersonalVaultObjective());
		// Writing the list back is what stores a freshly created list on the vault.
		vault.set(Vault.OBJECTIVES, objectives);
	}
}
