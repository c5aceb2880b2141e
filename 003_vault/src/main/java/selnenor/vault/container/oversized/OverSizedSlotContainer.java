package selnenor.vault.container.oversized;

import selnenor.vault.container.spi.AbstractElementContainer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A menu with oversized slots: stacks moved out of one are split into normal stacks.
 */
public abstract class OverSizedSlotContainer extends AbstractElementContainer {
	protected OverSizedSlotContainer(MenuType<?> menuType, int windowId, Player player) {
		super(menuType, windowId, player);
	}

	/**
	 * Moves the stack of the from-slot into slots start..end-1 (matching stacks first, then empty
	 * ones), each taking at most what it holds for that item; true if anything moved.
	 */
	protected boolean moveOverSizedItemStackTo(ItemStack stack, Slot from, int start, int end, boolean reverse) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
			for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
				Slot slot = this.f_38839_.get(reverse ? end - 1 - k : start + k);
				if (slot == from || !slot.m_5857_(stack)) continue;
				ItemStack in = slot.m_7993_();
				int room = slot.m_5866_(stack) - in.m_41613_();
				if (room <= 0 || (pass == 0) == in.m_41619_() || (!in.m_41619_() && !ItemStack.m_150942_(in, stack))) continue;
				int n = Math.min(room, stack.m_41613_());
				if (in.m_41619_()) {
					slot.m_5852_(stack.m_41620_(n));
				} else {
					in.m_41769_(n);
					stack.m_41774_(n);
					slot.m_6654_();
				}
				moved = true;
			}
		}
		return moved;
	}
}
