package selnenor.vault.util;

import selnenor.vault.integration.IntegrationSB;
import selnenor.vault.integration.IntegrationSS;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class InventoryUtil {
	/**
	 * Every non-empty stack the player carries: the inventory slots (armour and off hand included),
	 * each followed by what a Sophisticated backpack or shulker box in that slot holds.
	 */
	public static List<ItemAccess> findAllItems(Player player) {
		Inventory inventory = player.m_150109_();
		List<ItemAccess> accesses = new ArrayList<>();
		for (int slot = 0; slot < inventory.m_6643_(); slot++) {
			ItemStack stack = inventory.m_8020_(slot);
			if (!stack.m_41619_()) {
				int finalSlot = slot;
				ItemAccess access = new ItemAccess(stack, newStack -> inventory.m_6836_(finalSlot, newStack));
				accesses.add(access);
				accesses.addAll(IntegrationSB.getBackpackItemAccess(access));
				accesses.addAll(IntegrationSS.getShulkerBoxItemAccess(access));
			}
		}
		return accesses;
	}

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

		/**
		 * An access to a stack held inside this one (a container item). Writing it runs the setter on
		 * this access's stack and, when that took, writes the container back to where it sits.
		 */
		public ItemAccess chain(ItemStack inner, BiFunction<ItemStack, ItemStack, Boolean> setter) {
			return new ItemAccess(inner, newStack -> {
				if (setter.apply(this.stack, newStack)) {
					this.setStack(this.stack);
				}
			});
		}
	}
}
