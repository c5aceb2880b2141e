package selnenor.vault.item.crystal.time;

import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.time.TickClock;

/**
 * No time limit: the vault's clock counts up and never runs out.
 */
public class InfiniteCrystalTime extends CrystalTime {
	@Override
	public void configure(Vault vault, RandomSource random) {
		vault.set(Vault.CLOCK, new TickClock().set(TickClock.INFINITE));
	}
}
