package selnenor.vault.container.slot;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

/**
 * A slot of a menu whose screen may show it on one of several tabs.
 */
public class TabSlot extends Slot {
	public TabSlot(Container container, int index, int x, int y) {
		super(container, index, x, y);
	}
}
