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

	public boolean isRightAligned() {
		return this == RIGHT;
	}
}
