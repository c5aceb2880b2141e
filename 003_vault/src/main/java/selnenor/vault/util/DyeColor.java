package selnenor.vault.util;

/**
 * The palette of discoverable dye colours, by index (the 16 dye colours, white to black).
 */
public class DyeColor {
	private static final int[] COLORS = {
			0xF9FFFE, 0xF9801D, 0xC74EBD, 0x3AB3DA, 0xFED83D, 0x80C71F, 0xF38BAA, 0x474F52,
			0x9D9D97, 0x169C9C, 0x8932B8, 0x3C44AA, 0x835432, 0x5E7C16, 0xB02E26, 0x1D1D21
	};

	public static int getCount() {
		return COLORS.length;
	}

	public static boolean isValidIndex(int index) {
		return index >= 0 && index < COLORS.length;
	}

	public static int getColorByIndex(int index) {
		return COLORS[index];
	}
}
