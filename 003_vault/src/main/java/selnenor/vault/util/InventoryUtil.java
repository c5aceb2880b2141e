package selnenor.vault.util;

import selnenor.vault.integration.IntegrationSB;
import selnenor.vault.container.oversized.OverSizedItemStack;
import selnenor.vault.integration.IntegrationSS;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.world.Container;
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

	public static boolean consumeInputs(List<ItemStack> inputs, Inventory playerInventory, Container tileInventory, boolean simulate) {
		return consumeInputs(inputs, playerInventory, tileInventory, simulate, new ArrayList<>());
	}

	/**
	 * Whether every input (matched by item, any tag) is held by the tile and the player together;
	 * unless simulating, the inputs are then taken, the tile's first, and each is added to consumed.
	 */
	public static boolean consumeInputs(List<ItemStack> inputs, Inventory playerInventory, Container tileInventory, boolean simulate,
			List<OverSizedItemStack> consumed) {
		List<Container> sources = List.of(tileInventory, playerInventory);
		for (ItemStack input : inputs) {
			int held = 0;
			int need = 0;
			for (ItemStack other : inputs) {
				if (other.m_41720_() == input.m_41720_()) need += other.m_41613_();
			}
			for (Container source : sources) {
				for (int i = 0; i < source.m_6643_(); i++) {
					if (source.m_8020_(i).m_41720_() == input.m_41720_()) held += source.m_8020_(i).m_41613_();
				}
			}
			if (held < need) return false;
		}
		if (simulate) return true;
		for (ItemStack input : inputs) {
			int left = input.m_41613_();
			for (Container source : sources) {
				for (int i = 0; i < source.m_6643_() && left > 0; i++) {
					ItemStack stack = source.m_8020_(i);
					if (stack.m_41720_() == input.m_41720_() && !stack.m_41619_()) {
						int n = Math.min(left, stack.m_41613_());
						consumed.add(new OverSizedItemStack(stack.m_41777_(), n));
						stack.m_41774_(n);
						source.m_6836_(i, stack.m_41619_() ? ItemStack.f_41583_ : stack);
						left -= n;
					}
				}
			}
		}
		return true;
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
