package selnenor.vault.core.data.sync.handler;

import selnenor.vault.core.data.sync.context.SyncContext;

/**
 * Decides whether a field's value is written in a context.
 */
@FunctionalInterface
public interface SyncHandler {
	boolean canSync(Object value, SyncContext context);

	default SyncHandler or(SyncHandler other) {
		return (value, context) -> this.canSync(value, context) || other.canSync(value, context);
	}
}
