/*
 * A versioned key whose value for each version is a Field built from a bit adapter, a sync handler
 * and a default supplier. Reads, writes and sync checks look up the Field registered for a version
 * and delegate to it.
 */
package selnenor.vault.core.data.key;

import selnenor.vault.core.IVersion;
import selnenor.vault.core.data.Field;
import selnenor.vault.core.data.adapter.IBitAdapter;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.data.sync.handler.SyncHandler;
import selnenor.vault.core.net.BitBuffer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class GenericFieldKey<K extends GenericFieldKey<K, T, V>, T, V extends Enum<V> & IVersion<V>> extends VersionedKey<K, Field<T>, V> {
	public GenericFieldKey(ResourceLocation id) {
		super(id);
	}

	/**
	 * Shorthand for the four-argument form, with a default supplier that yields null.
	 */
	public K with(V version, IBitAdapter<T, ?> adapter, SyncHandler handler) {
		return this.with(version, adapter, handler, () -> null);
	}

	public K with(V version, IBitAdapter<T, ?> adapter, SyncHandler handler, Supplier<T> defaultValue) {
		return super.with(version, new Field<>(adapter, handler, defaultValue));
	}

	public void writeValue(V version, BitBuffer buffer, SyncContext context, T value) {
		this.get(version).writeValue(buffer, context, value);
	}

	public T readValue(V version, BitBuffer buffer, SyncContext context) {
		return this.get(version).readValue(buffer, context);
	}

	/**
	 * Unlike the read and write methods, this takes the version from the sync context rather than
	 * from a parameter.
	 */
	public boolean canSync(T value, SyncContext context) {
		return this.get(context.getVersion()).canSync(value, context);
	}
}
