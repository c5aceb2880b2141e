/*
 * Menu over the opener's own catalyst container, fetched from PersonalVaultData by the player's
 * UUID rather than from the block. Catalyst slots from index unlockedSlots onward are locked.
 * Quick-move shuttles stacks between the catalyst grid and the inventory. The menu stays valid
 * while the block entity at the position is a personal vault whose check accepts the player.
 */
package selnenor.vault.container;

import selnenor.vault.block.entity.PersonalVaultTileEntity;
import selnenor.vault.container.spi.AbstractElementContainer;
import selnenor.vault.init.ModContainers;
import selnenor.vault.item.InfusedCatalystItem;
import selnenor.vault.world.data.PersonalVaultData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The catalyst page of a personal vault: the opener's 36 catalyst slots (slots 0 to 35, a row
 * unlocked per greed tier), then their inventory (36 to 71).
 */
public class PersonalVaultCatalystContainer extends AbstractElementContainer {
	private final BlockPos pos;

	public PersonalVaultCatalystContainer(int windowId, Inventory inventory, BlockPos pos, int unlockedSlots) {
		super(ModContainers.PERSONAL_VAULT_CATALYST_CONTAINER, windowId, inventory.f_35978_);
		this.pos = pos;
		Container catalysts = PersonalVaultData.getEntry(inventory.f_35978_.m_142081_()).getCatalysts();
		for (int i = 0; i < PersonalVaultData.CATALYST_SLOTS; i++) {
			// Slot i sits at column i % 9 and row i / 9. With unlockedSlots 18, slot 20 is drawn
			// at (44, 54) and locked, because 20 >= 18.
			this.m_38897_(new CatalystSlot(catalysts, i, 8 + i % 9 * 18, 18 + i / 9 * 18, i >= unlockedSlots));
		}
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				// Inventory rows start at y 106, below the catalyst grid, with the hotbar at y
				// 164.
				this.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 106 + row * 18));
			}
		}
		for (int k = 0; k < 9; k++) {
			this.m_38897_(new Slot(inventory, k, 8 + k * 18, 164));
		}
	}

	public BlockPos getBlockPos() {
		return this.pos;
	}

	/** Catalysts go to the inventory, and inventory catalysts to the unlocked catalyst slots. */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		Slot slot = this.f_38839_.get(index);
		if (!slot.m_6657_()) {
			return ItemStack.f_41583_;
		}
		ItemStack stack = slot.m_7993_();
		ItemStack moved = stack.m_41777_();
		int catalysts = PersonalVaultData.CATALYST_SLOTS;
		// From a catalyst slot, the stack goes to the inventory slots, searched from the end
		// because the flag is true, so the hotbar comes first. From the inventory, it goes to the
		// catalyst slots from index 0, where each slot's placement check turns away locked slots
		// and non-catalysts.
		if (index < catalysts ? !this.m_38903_(stack, catalysts, this.f_38839_.size(), true) : !this.m_38903_(stack, 0, catalysts, false)) {
			return ItemStack.f_41583_;
		}
		// Sets the slot to empty when the whole stack has moved; the returned value is the stack
		// as it was before the move.
		slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
		return moved;
	}

	@Override
	public boolean m_6875_(Player player) {
		// Fails unless the block entity at the position is a personal vault.
		return player.f_19853_.m_7702_(this.pos) instanceof PersonalVaultTileEntity tile && tile.craftingInventoryStillValid(player);
	}

	/** A catalyst slot: takes infused catalysts, nothing at all while locked. */
	public static class CatalystSlot extends Slot {
		/**
		 * Fixed when the menu is built, so a change in the unlocked count shows only in a newly
		 * opened menu.
		 */
		private final boolean locked;

		public CatalystSlot(Container container, int index, int x, int y, boolean locked) {
			super(container, index, x, y);
			this.locked = locked;
		}

		public boolean locked() {
			return this.locked;
		}

		public List<Component> getTooltip() {
			// The tier shown is the slot's row plus one: slot 20 is in row 2 and reads "greed tier
			// 3".
			return List.of(new TextComponent("Locked").m_130940_(ChatFormatting.RED),
					new TextComponent("Unlocks at greed tier " + (this.getSlotIndex() / 9 + 1)).m_130940_(ChatFormatting.GRAY));
		}

		@Override
		public boolean m_5857_(ItemStack stack) {
			return !this.locked && stack.m_41720_() instanceof InfusedCatalystItem;
		}

		@Override
		public boolean m_8010_(Player player) {
			return !this.locked;
		}
	}
}
