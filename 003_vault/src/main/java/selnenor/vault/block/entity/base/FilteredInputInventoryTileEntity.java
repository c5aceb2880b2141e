/*
 * Interface for block entities that expose an insert-only Forge item handler over one or more
 * containers. The implementer decides which sides may see the handler. The default method joins
 * the given containers into one slot range, in the order passed, and routes each handler slot to a
 * container and a local index.
 */
package selnenor.vault.block.entity.base;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * A block entity that hoppers and pipes may fill, from the sides it allows, but not empty.
 */
public interface FilteredInputInventoryTileEntity {
	boolean isInventorySideAccessible(@Nullable Direction side);

	/**
	 * An insert-only item handler over the slots of the inputs, in order; each slot takes what its
	 * container allows, up to the container's size limit. Empty when the side is not accessible.
	 */
	default <T> LazyOptional<T> getFilteredInputCapability(@Nullable Direction side, Container... inputs) {
		if (!this.isInventorySideAccessible(side)) {
			return LazyOptional.empty();
		}
		IItemHandler handler = new IItemHandler() {
			// Walks the inputs, subtracting each container's size until the slot fits, and writes
			// the local index back into slot[0]. Example: with sizes 1 and 9, slot 3 gives the
			// second container at index 2. A slot past the end returns null.
			private Container container(int[] slot) {
				for (Container input : inputs) {
					if (slot[0] < input.m_6643_()) {
						return input;
					}
					slot[0] -= input.m_6643_();
				}
				return null;
			}

			@Override
			public int getSlots() {
				int slots = 0;
				for (Container input : inputs) {
					slots += input.m_6643_();
				}
				return slots;
			}

			@Nonnull
			@Override
			public ItemStack getStackInSlot(int slot) {
				int[] index = {slot};
				Container container = this.container(index);
				return container == null ? ItemStack.f_41583_ : container.m_8020_(index[0]);
			}

			@Nonnull
			@Override
			public ItemStack insertItem(int slot, @Nonnull ItemStack stack, boolean simulate) {
				int[] index = {slot};
				Container container = this.container(index);
				// Out-of-range slots, empty stacks and items the container rejects all come back
				// unchanged.
				if (container == null || stack.m_41619_() || !this.isItemValid(slot, stack)) {
					return stack;
				}
				ItemStack existing = container.m_8020_(index[0]);
				if (!existing.m_41619_() && !ItemHandlerHelper.canItemStacksStack(stack, existing)) {
					return stack;
				}
				// Room is the container's size limit minus what is already there, not the item's
				// own max stack size. Example: with limit 64, 50 present and 20 offered, 14 are
				// moved and 6 returned.
				int space = container.m_6893_() - existing.m_41613_();
				int moved = Math.min(space, stack.m_41613_());
				if (moved <= 0) {
					return stack;
				}
				if (!simulate) {
					container.m_6836_(index[0], ItemHandlerHelper.copyStackWithSize(stack, existing.m_41613_() + moved));
				}
				return ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - moved);
			}

			@Nonnull
			@Override
			public ItemStack extractItem(int slot, int amount, boolean simulate) {
				// Nothing can be pulled out through this handler.
				return ItemStack.f_41583_;
			}

			@Override
			public int getSlotLimit(int slot) {
				int[] index = {slot};
				Container container = this.container(index);
				return container == null ? 0 : container.m_6893_();
			}

			@Override
			public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
				int[] index = {slot};
				Container container = this.container(index);
				return container != null && container.m_7013_(index[0], stack);
			}
		};
		return LazyOptional.of(() -> handler).cast();
	}
}
