package selnenor.vault.gear.tooltip;

/**
 * How a gear tooltip is shown: an item's own tooltip lists its modifiers in detail.
 */
public class GearTooltip {
	private static final GearTooltip ITEM_TOOLTIP = new GearTooltip(true);

	private final boolean displayModifierDetail;

	private GearTooltip(boolean displayModifierDetail) {
		this.displayModifierDetail = displayModifierDetail;
	}

	public static GearTooltip itemTooltip() {
		return ITEM_TOOLTIP;
	}

	public boolean displayModifierDetail() {
		return this.displayModifierDetail;
	}
}
