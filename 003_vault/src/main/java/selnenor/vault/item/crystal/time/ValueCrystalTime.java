/*
 * Stores a tick count that the constructors set and addTicks can grow; configure turns that count
 * into the vault's clock.
 */
package selnenor.vault.item.crystal.time;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.time.TickClock;

/**
 * A fixed time: the vault's clock starts with this many ticks left.
 */
public class ValueCrystalTime extends CrystalTime {
	public static final FieldRegistry FIELDS = CrystalTime.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<Integer> TICKS = FieldKey.of("ticks", Integer.class).with(Version.v1_0, Adapters.INT, DISK.all()).register(FIELDS);

	/**
	 * Sets the field to 0, so a new time object always starts with an explicit tick count.
	 */
	public ValueCrystalTime() {
		this(0);
	}

	public ValueCrystalTime(int ticks) {
		this.set(TICKS, ticks);
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public int getTicks() {
		// Falls back to 0 if the field has been removed.
		return this.getOr(TICKS, 0);
	}

	public ValueCrystalTime addTicks(int ticks) {
		// Adds to the current count: 1200 stored plus 600 gives 1800, and a negative argument
		// lowers the count.
		this.set(TICKS, this.getTicks() + ticks);
		return this;
	}

	@Override
	public void configure(Vault vault, RandomSource random) {
		vault.set(Vault.CLOCK, TickClock.of(this.getTicks()));
	}
}
