/*
 * Menu for an inscription table. It holds only the player's 36 inventory slots, main rows first
 * and then the hotbar, plus the table's block entity found at the given position. Quick-move does
 * nothing, and the menu is valid only while that block entity exists and its inventory accepts the
 * player.
 */
package selnenor.vault.container;

import selnenor.vault.block.entity.InscriptionTableTileEntity;
import selnenor.vault.container.spi.AbstractElementContainer;
import selnenor.vault.init.ModContainers;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The inscription table's menu: the player's inventory (the recipes take their inputs from it)
 * below the recipe list.
 */
public class InscriptionTableContainer extends AbstractElementContainer {
	private final InscriptionTableTileEntity tile;

	public InscriptionTableContainer(int windowId, Level level, BlockPos pos, Inventory playerInventory) {
		super(ModContainers.INSCRIPTION_TABLE_CONTAINER, windowId, playerInventory.f_35978_);
		// Null when the block entity at the position is not an inscription table. getTile then
		// returns null and the menu is never valid.
		this.tile = level.m_7702_(pos) instanceof InscriptionTableTileEntity table ? table : null;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				// Uses the usual 18-pixel grid, but starts at y 91 with the hotbar at 149, below
				// the recipe list.
				this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 91 + row * 18));
			}
		}
		for (int k = 0; k < 9; k++) {
			this.m_38897_(new Slot(playerInventory, k, 8 + k * 18, 149));
		}
	}

	public InscriptionTableTileEntity getTile() {
		return this.tile;
	}

	@Override
	public ItemStack m_7648_(Player player, int index) {
		// Always returns empty, so shift-clicking moves nothing in this menu.
		return ItemStack.f_41583_;
	}

	@Override
	public boolean m_6875_(Player player) {
		return this.tile != null && this.tile.getInventory().m_6542_(player);
	}
}
