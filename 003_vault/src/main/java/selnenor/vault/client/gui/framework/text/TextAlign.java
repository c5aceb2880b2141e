package selnenor.vault.client.gui.framework.text;

public enum TextAlign {
	LEFT,
	CENTER,
	RIGHT;

	/** The x where a line of that width starts inside a box of the given width. */
	public int offset(int lineWidth, int boxWidth) {
		return switch (this) {
			case LEFT -> 0;
			case CENTER -> (boxWidth - lineWidth) / 2;
			case RIGHT -> boxWidth - lineWidth;
		};
	}
}
