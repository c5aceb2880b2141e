package selnenor.vault.item.crystal.theme;

import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;

/**
 * A personal vault's theme is left to chance: the crystal fixes none, so the vault keeps the
 * theme its generator rolls.
 */
public class RandomPersonalCrystalTheme extends CrystalTheme {
	@Override
	public void configure(Vault vault, RandomSource random) {
	}
}
