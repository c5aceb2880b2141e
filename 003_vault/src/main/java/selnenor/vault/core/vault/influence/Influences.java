package selnenor.vault.core.vault.influence;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.Modifiers;

/**
 * What acts on a runner in a vault: the favours (modifiers granted to the runner alone).
 */
public class Influences extends DataObject<Influences> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<Modifiers> FAVOURS = FieldKey.of("favours", Modifiers.class)
			.with(Version.v1_0, CompoundAdapter.of(Modifiers::new), DISK.all().or(CLIENT.all())).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}
}
