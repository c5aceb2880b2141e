package selnenor.vault.item.crystal.layout;

import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;

/**
 * The shape of the vault a crystal opens. Subtypes are registered in {@link #TYPES} by id and keep their own fields.
 */
public abstract class CrystalLayout extends DataObject<CrystalLayout> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final TypeSupplierAdapter<CrystalLayout> TYPES = new TypeSupplierAdapter<CrystalLayout>("type", true)
			.register("personal", PersonalCrystalLayout.class, PersonalCrystalLayout::new)
			.register("rebirth", RebirthCrystalLayout.class, RebirthCrystalLayout::new);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * Gives the vault its layout (rooms, generator, start).
	 */
	public abstract void configure(Vault vault, RandomSource random);
}
