package selnenor.vault.options.types;

/**
 * Where the pickup notifier draws the item icon, if at all.
 */
public enum PickupNotifierIconPosition {
	LEFT,
	RIGHT,
	OFF;

	public boolean showsIcon() {
		return this != OFF;
	}

	/** The next position, wrapping from the last to the first. */
	public PickupNotifierIconPosition cycle() {
		return values()[(this.ordinal() + 1) % values().length];
	}

	public boolean isRightAligned() {
		return this == RIGHT;
	}
}
