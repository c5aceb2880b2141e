/*
 * Menu for the bounty table, built from the tag its opener sent. The table's block entity is found
 * from that tag's "pos". Slots are added in a fixed order: 27 main inventory slots, 9 hotbar
 * slots, then the pearl slot. That order is why quick-move treats index 36 as the table. If no
 * bounty table is at the position, the pearl slot is left out and the menu reports itself invalid.
 */
package selnenor.vault.container;

import selnenor.vault.block.entity.BountyTableTileEntity;
import selnenor.vault.init.ModContainers;
import selnenor.vault.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The bounty table's menu: the player's bounties, the table's position and the player's vault
 * level as the table sent them, the table's pearl slot (36) and the player's inventory (0-35).
 */
public class BountyContainer extends AbstractContainerMenu {
	/**
	 * The whole tag sent on opening. getBounties returns it unchanged, so the bounties share one
	 * tag with "pos" and "vaultLevel".
	 */
	private final CompoundTag data;
	private final BountyTableTileEntity table;

	public BountyContainer(int windowId, Level level, Inventory playerInventory, CompoundTag data) {
		super(ModContainers.BOUNTY_CONTAINER, windowId);
		this.data = data;
		// Resolved once, at construction; null when the block entity at the sent position is not a
		// bounty table.
		this.table = level.m_7702_(this.getPos()) instanceof BountyTableTileEntity tile ? tile : null;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				// Inventory indices 9 to 35 are the main rows, laid out on an 18-pixel grid from
				// (8, 84). For example, row 1, column 2 is inventory index 20 at (44, 102).
				this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
			}
		}
		for (int col = 0; col < 9; col++) {
			// The hotbar (inventory 0 to 8) becomes menu slots 27 to 35, on one row at y 142.
			this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, 142));
		}
		if (this.table != null) {
			// Present only when a table was found, which makes it menu slot 36, the only slot past
			// the player's 36.
			this.m_38897_(new Slot(this.table.getInventory(), 0, 8, 18) {
				@Override
				public boolean m_5857_(ItemStack stack) {
					return stack.m_150930_(ModItems.BOUNTY_PEARL);
				}
			});
		}
	}

	public BlockPos getPos() {
		return NbtUtils.m_129239_(this.data.m_128469_("pos"));
	}

	public int getVaultLevel() {
		return this.data.m_128451_("vaultLevel");
	}

	public CompoundTag getBounties() {
		return this.data;
	}

	/** Pearls go to the table's slot; from the table, back to the player. */
	@Override
	public ItemStack m_7648_(Player player, int index) {
		Slot slot = this.f_38839_.get(index);
		if (this.table == null || !slot.m_6657_()) {
			return ItemStack.f_41583_;
		}
		ItemStack stack = slot.m_7993_();
		ItemStack copy = stack.m_41777_();
		// Player slots try only slot 36, while the table slot tries 0 to 35 from the start.
		// Without a table, the earlier check has already returned empty.
		boolean moved = index < 36 ? this.m_38903_(stack, 36, 37, false) : this.m_38903_(stack, 0, 36, false);
		if (!moved) {
			return ItemStack.f_41583_;
		}
		// Sets the slot to empty once the whole stack has moved; the returned copy is the stack as
		// it was before the move.
		slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
		return copy;
	}

	@Override
	public boolean m_6875_(Player player) {
		// Also invalid whenever the table was missing when the menu opened.
		return this.table != null && this.table.stillValid(player);
	}
}
