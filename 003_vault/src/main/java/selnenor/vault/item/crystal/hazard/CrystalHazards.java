package selnenor.vault.item.crystal.hazard;

import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;

/**
 * The hazards of the vault a crystal opens. Subtypes are registered in {@link #TYPES} by id and keep their own fields.
 */
public abstract class CrystalHazards extends DataObject<CrystalHazards> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final TypeSupplierAdapter<CrystalHazards> TYPES = new TypeSupplierAdapter<CrystalHazards>("type", true);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * Adds the hazards to the vault.
	 */
	public abstract void configure(Vault vault, RandomSource random);
}
