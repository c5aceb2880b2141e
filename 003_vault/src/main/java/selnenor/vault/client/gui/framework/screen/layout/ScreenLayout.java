package selnenor.vault.client.gui.framework.screen.layout;

/**
 * Asks the open element screen to lay its elements out again before it next draws.
 */
public class ScreenLayout {
	private static boolean requested;

	public static void requestLayout() {
		requested = true;
	}

	/** True once after a request. */
	public static boolean takeRequest() {
		boolean wasRequested = requested;
		requested = false;
		return wasRequested;
	}
}
