package selnenor.vault.core.data.sync.context;

import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.data.key.registry.KeyIndexResolver;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A disk context that indexes the keys of given registries with stored resolvers, so data saved
 * with one set of keys reads back after keys were added or reordered. Other registries are
 * indexed as usual.
 */
public class RegistryIndexSyncContext<V extends Enum<V>> extends DiskSyncContext {
	private final Map<FieldRegistry, KeyIndexResolver<V>> resolvers = new IdentityHashMap<>();

	public RegistryIndexSyncContext(V version) {
		super(version);
	}

	public RegistryIndexSyncContext<V> with(FieldRegistry registry, KeyIndexResolver<V> resolver) {
		this.resolvers.put(registry, resolver);
		return this;
	}

	@Override
	public KeyIndexResolver<?> getResolver(FieldRegistry registry) {
		KeyIndexResolver<V> resolver = this.resolvers.get(registry);
		return resolver != null ? resolver : super.getResolver(registry);
	}
}
