package selnenor.vault.core.data.sync.context;

/**
 * Data sent from the server to the client.
 */
public class ClientSyncContext extends SyncContext {
	public ClientSyncContext(Object version) {
		super(version);
	}
}
