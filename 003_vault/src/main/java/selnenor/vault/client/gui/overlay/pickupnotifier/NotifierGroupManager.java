package selnenor.vault.client.gui.overlay.pickupnotifier;

/**
 * The item groups that notifier presets filter by (none are defined in this build).
 */
public class NotifierGroupManager {
	private static final NotifierGroupManager INSTANCE = new NotifierGroupManager();

	public static NotifierGroupManager getInstance() {
		return INSTANCE;
	}
}
