package selnenor.vault.container.slot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

/**
 * A slot of a menu whose screen may show it on one of several tabs.
 */
public class TabSlot extends Slot {
	public TabSlot(Container container, int index, int x, int y) {
		super(container, index, x, y);
	}

	/**
	 * Shows the sprite of the block atlas in the empty slot; null shows none.
	 */
	public TabSlot setBackground(ResourceLocation sprite) {
		if (sprite != null) this.setBackground(InventoryMenu.f_39692_, sprite);
		return this;
	}
}
