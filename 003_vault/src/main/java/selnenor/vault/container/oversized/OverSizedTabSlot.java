package selnenor.vault.container.oversized;

import selnenor.vault.container.slot.TabSlot;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A slot that holds as many items as its container allows, past the item's own stack size, and
 * only what its filter accepts.
 */
public class OverSizedTabSlot extends TabSlot {
	private Predicate<ItemStack> filter = stack -> true;

	public OverSizedTabSlot(Container container, int index, int x, int y) {
		super(container, index, x, y);
	}

	public OverSizedTabSlot setFilter(Predicate<ItemStack> filter) {
		this.filter = filter;
		return this;
	}

	@Override
	public boolean m_5857_(ItemStack stack) {
		return this.filter.test(stack);
	}

	@Override
	public int m_5866_(ItemStack stack) {
		return this.m_6641_();
	}
}
