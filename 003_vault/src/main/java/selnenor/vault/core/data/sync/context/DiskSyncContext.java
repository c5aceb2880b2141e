package selnenor.vault.core.data.sync.context;

/**
 * Data saved to or loaded from disk.
 */
public class DiskSyncContext extends SyncContext {
	public DiskSyncContext(Object version) {
		super(version);
	}
}
