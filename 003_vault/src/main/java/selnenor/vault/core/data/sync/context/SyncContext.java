package selnenor.vault.core.data.sync.context;

import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.data.key.registry.KeyIndexResolver;

/**
 * Where data is being written to or read from, and in which data version. Field keys are indexed
 * per registry: by default from the registry itself for the version, or by a resolver the context
 * holds.
 */
public abstract class SyncContext {
	private final Object version;

	protected SyncContext(Object version) {
		this.version = version;
	}

	/**
	 * The version this context writes or reads, typed as the caller's version type.
	 */
	@SuppressWarnings("unchecked")
	public <V> V getVersion() {
		return (V) this.version;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public KeyIndexResolver<?> getResolver(FieldRegistry registry) {
		return KeyIndexResolver.of(registry, (Enum) this.version);
	}
}
