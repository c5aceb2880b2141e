package selnenor.vault.client.gui.helper;

/**
 * Packed lightmap coordinates for text and models drawn on the HUD.
 */
public class LightmapHelper {
	/** Full block and sky light (15 and 15, each shifted into its half). */
	public static int getPackedFullbrightCoords() {
		return 15 << 4 | 15 << 20;
	}
}
