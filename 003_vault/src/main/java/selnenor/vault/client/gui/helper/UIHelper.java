package selnenor.vault.client.gui.helper;

public class UIHelper {
	/**
	 * Ticks as minutes and seconds, "mm:ss" (20 ticks a second; minutes may pass 59).
	 */
	public static String formatTimeString(int ticks) {
		int seconds = ticks / 20;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
