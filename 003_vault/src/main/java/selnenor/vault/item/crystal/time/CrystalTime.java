package selnenor.vault.item.crystal.time;

import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;

/**
 * How long the vault a crystal opens lasts. Subtypes are registered in {@link #TYPES} by id and keep their own fields.
 */
public abstract class CrystalTime extends DataObject<CrystalTime> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final TypeSupplierAdapter<CrystalTime> TYPES = new TypeSupplierAdapter<CrystalTime>("type", true)
			.register("value", ValueCrystalTime.class, ValueCrystalTime::new)
			.register("infinite", InfiniteCrystalTime.class, InfiniteCrystalTime::new);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * Gives the vault its clock.
	 */
	public abstract void configure(Vault vault, RandomSource random);
}
