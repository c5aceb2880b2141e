package selnenor.vault.container.slot;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * The result slot of a crafting menu: items are taken out, never placed in.
 */
public class RecipeOutputSlot extends TabSlot {
	public RecipeOutputSlot(Container container, int index, int x, int y) {
		super(container, index, x, y);
	}

	@Override
	public boolean m_5857_(ItemStack stack) {
		return false;
	}
}
