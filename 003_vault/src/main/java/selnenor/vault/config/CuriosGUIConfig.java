package selnenor.vault.config;

import com.google.gson.annotations.Expose;

/**
 * Loads from "curios_gui". How many curio slots one column of the Curios inventory holds before
 * the next column starts (the Curios mixins show at most 8 rows of it and scroll the rest).
 */
public class CuriosGUIConfig extends Config {
	@Expose private int maxSlotsPerColumn;

	@Override
	public String getName() {
		return "curios_gui";
	}

	@Override
	protected void reset() {
		this.maxSlotsPerColumn = 8;
	}

	/** A column must hold at least one slot. */
	@Override
	protected boolean isValid() {
		return this.maxSlotsPerColumn >= 1;
	}

	public int getMaxSlotsPerColumn() {
		return this.maxSlotsPerColumn;
	}
}
