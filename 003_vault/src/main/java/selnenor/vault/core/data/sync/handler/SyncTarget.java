package selnenor.vault.core.data.sync.handler;

import selnenor.vault.core.data.sync.context.SyncContext;

import java.util.function.Predicate;

/**
 * A kind of destination (disk, client); its handlers accept the contexts of that kind.
 */
public class SyncTarget {
	private final Predicate<SyncContext> accepts;

	public SyncTarget(Predicate<SyncContext> accepts) {
		this.accepts = accepts;
	}

	/**
	 * Syncs every value to this destination.
	 */
	public SyncHandler all() {
		return (value, context) -> this.accepts.test(context);
	}
}
