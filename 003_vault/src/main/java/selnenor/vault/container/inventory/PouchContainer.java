/*
 * Opens a pouch item held in a given slot of the player's inventory. Its stored contents are
 * copied into a temporary container shown as one row, and every change to that container is
 * written back into the pouch stack. The player's inventory follows below it, with the pouch's own
 * slot locked so the pouch cannot be picked up. The menu stays valid only while that slot still
 * holds this pouch item.
 */
package selnenor.vault.container.inventory;

import selnenor.vault.container.spi.AbstractElementContainer;
import selnenor.vault.item.PouchItem;

import net.minecraft.core.NonNullList;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A pouch's menu: the pouch's slots in a centred row above the player's inventory. What the slots
 * hold is written back into the pouch; the pouch itself cannot be taken while open.
 */
public class PouchContainer extends AbstractElementContainer {
	private final Inventory inventory;
	private final int pouchSlot;
	private final PouchItem pouch;

	public PouchContainer(MenuType<?> type, int windowId, Inventory inventory, int pouchSlot, PouchItem pouch) {
		super(type, windowId, inventory.f_35978_);
		this.inventory = inventory;
		this.pouchSlot = pouchSlot;
		this.pouch = pouch;
		// Read once, at construction; the list must have at least getSlots() entries, because slot
		// i reads entry i.
		NonNullList<ItemStack> contents = pouch.read(inventory.m_8020_(pouchSlot));
		SimpleContainer held = new SimpleContainer(pouch.getSlots()) {
			@Override
			public void m_6596_() {
				// Writes back only if the slot still holds this pouch item; otherwise the change
				// stays in the temporary container and is not saved.
				ItemStack stack = inventory.m_8020_(pouchSlot);
				if (stack.m_41720_() == pouch) {
					NonNullList<ItemStack> items = NonNullList.m_122780_(pouch.getSlots(), ItemStack.f_41583_);
					// Copies every slot, so each write-back stores the pouch's full current
					// contents, not just the changed slot.
					for (int i = 0; i < pouch.getSlots(); i++) items.set(i, this.m_8020_(i));
					pouch.write(stack, items);
				}
			}
		};
		for (int i = 0; i < pouch.getSlots(); i++) {
			held.m_6836_(i, contents.get(i));
			// Centres the row on x 89: with 4 slots, x is 53, 71, 89 and 107, so the row spans 53
			// to 125.
			this.m_38897_(new Slot(held, i, 89 - pouch.getSlots() * 9 + i * 18, 35) {
				@Override
				public boolean m_5857_(ItemStack stack) {
					return pouch.accepts(stack);
				}
			});
		}
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				this.m_38897_(this.inventorySlot(column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
			}
		}
		for (int column = 0; column < 9; column++) {
			this.m_38897_(this.inventorySlot(column, 8 + column * 18, 142));
		}
	}

	private Slot inventorySlot(int index, int x, int y) {
		return new Slot(this.inventory, index, x, y) {
			@Override
			public boolean m_8010_(Player player) {
				// Only the inventory slot holding the open pouch refuses to give up its stack.
				return index != PouchContainer.this.pouchSlot;
			}
		};
	}

	@Override
	public boolean m_6875_(Player player) {
		// Compares items only, so any stack of the same pouch item in that slot keeps the menu
		// valid.
		return this.inventory.m_8020_(this.pouchSlot).m_41720_() == this.pouch;
	}
}
