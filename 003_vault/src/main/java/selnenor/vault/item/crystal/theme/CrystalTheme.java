package selnenor.vault.item.crystal.theme;

import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;

/**
 * The look of the vault a crystal opens. Subtypes are registered in {@link #TYPES} by id and keep their own fields.
 */
public abstract class CrystalTheme extends DataObject<CrystalTheme> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final TypeSupplierAdapter<CrystalTheme> TYPES = new TypeSupplierAdapter<CrystalTheme>("type", true)
			.register("random_personal", RandomPersonalCrystalTheme.class, RandomPersonalCrystalTheme::new);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * Gives the vault its theme.
	 */
	public abstract void configure(Vault vault, RandomSource random);
}
