package selnenor.vault.core.data.key;

import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.registry.FieldRegistry;

/**
 * The key of one field of a data object, e.g.
 * {@code FieldKey.of("total", Integer.class).with(Version.v1_56, Adapters.INT, DISK.all()).register(FIELDS)}.
 * A key of type Void is a flag: present or not, without a value.
 */
public class FieldKey<T> extends GenericFieldKey<FieldKey<T>, T, Version> {
	private final Class<T> type;

	protected FieldKey(String id, Class<T> type) {
		super(VaultMod.id(id));
		this.type = type;
	}

	public static <T> FieldKey<T> of(String id, Class<T> type) {
		return new FieldKey<>(id, type);
	}

	public Class<T> getType() {
		return this.type;
	}

	public FieldKey<T> register(FieldRegistry registry) {
		registry.register(this);
		return this;
	}
}
