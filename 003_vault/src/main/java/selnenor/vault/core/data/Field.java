package selnenor.vault.core.data;

import selnenor.vault.core.data.adapter.IBitAdapter;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.data.sync.handler.SyncHandler;
import selnenor.vault.core.net.BitBuffer;

import java.util.function.Supplier;

/**
 * How a key's value is stored in one version: the adapter, where it is synced to and the value a
 * read falls back to when the adapter yields nothing.
 */
public class Field<T> {
	private final IBitAdapter<T, Object> adapter;
	private final SyncHandler handler;
	private final Supplier<T> defaultValue;

	@SuppressWarnings("unchecked")
	public Field(IBitAdapter<T, ?> adapter, SyncHandler handler, Supplier<T> defaultValue) {
		this.adapter = (IBitAdapter<T, Object>) adapter;
		this.handler = handler;
		this.defaultValue = defaultValue;
	}

	/**
	 * The adapter; it may also adapt NBT and JSON.
	 */
	public IBitAdapter<T, Object> getAdapter() {
		return this.adapter;
	}

	public void writeValue(BitBuffer buffer, SyncContext context, T value) {
		this.adapter.writeBits(value, buffer, context);
	}

	public T readValue(BitBuffer buffer, SyncContext context) {
		return this.adapter.readBits(buffer, context).orElseGet(this.defaultValue);
	}

	public boolean canSync(T value, SyncContext context) {
		return this.handler.canSync(value, context);
	}
}
