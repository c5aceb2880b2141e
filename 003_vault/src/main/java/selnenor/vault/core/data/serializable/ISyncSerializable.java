package selnenor.vault.core.data.serializable;

import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.net.BitBuffer;

/**
 * Bits whose content depends on where they go (disk or client) and on the data version: the
 * context decides which fields are written and how their keys are indexed.
 */
public interface ISyncSerializable {
	void write(BitBuffer buffer, SyncContext context);

	ISyncSerializable read(BitBuffer buffer, SyncContext context);
}
