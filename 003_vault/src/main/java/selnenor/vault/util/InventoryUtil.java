package selnenor.vault.util;

import java.util.function.Consumer;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class InventoryUtil {
	/**
	 * A stack somewhere (a slot, a hand, inside a container item) with the way to write a new
	 * stack back to that place.
	 */
	public static class ItemAccess {
		private ItemStack stack;
		private final Consumer<ItemStack> setter;

		public ItemAccess(ItemStack stack, Consumer<ItemStack> setter) {
			this.stack = stack;
			this.setter = setter;
		}

		public ItemStack getStack() {
			return this.stack;
		}

		public Item getItem() {
			return this.stack.m_41720_();
		}

		public void setStack(ItemStack stack) {
			this.stack = stack;
			this.setter.accept(stack);
		}
	}
}
