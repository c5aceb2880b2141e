package selnenor.vault.core.vault.player;

import selnenor.vault.core.data.key.registry.FieldRegistry;

/**
 * A listener who runs the vault (rather than watching it).
 */
public class Runner extends Listener {
	public static final FieldRegistry FIELDS = Listener.FIELDS.merge(new FieldRegistry());

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}
}
