/*
 * Builds the extractor menu from the block entity found at the given position. It adds 36
 * player-inventory slots, then the card input, the essence input and an output slot that cannot be
 * filled by hand. Taking from the output first has the block entity consume its resources, then
 * runs the normal take handling. When no extractor block entity is found there, no slots are added
 * and the menu is never valid.
 */
package selnenor.vault.container.inventory;

import selnenor.vault.block.entity.CardEssenceExtractorTileEntity;
import selnenor.vault.container.oversized.OverSizedSlotContainer;
import selnenor.vault.container.oversized.OverSizedTabSlot;
import selnenor.vault.container.slot.TabSlot;
import selnenor.vault.init.ModContainers;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The card essence extractor's menu: the player's inventory, the card and essence inputs, and
 * the upgraded card, which taking pays with the card and the essence.
 */
public class CardEssenceExtractorContainer extends OverSizedSlotContainer {
	@Nullable
	private final CardEssenceExtractorTileEntity tileEntity;

	public CardEssenceExtractorContainer(int windowId, Level world, BlockPos pos, Inventory playerInventory) {
		super(ModContainers.CARD_ESSENCE_EXTRACTOR_CONTAINER, windowId, playerInventory.f_35978_);
		// Any other block entity, or none, leaves the field null, so getTileEntity callers must
		// handle null.
		this.tileEntity = world.m_7702_(pos) instanceof CardEssenceExtractorTileEntity tile ? tile : null;
		if (this.tileEntity != null) {
			for (int row = 0; row < 3; row++) {
				for (int column = 0; column < 9; column++) {
					// Main inventory indexes 9 to 35 in three rows 18 pixels apart; for example
					// row 1, column 2 is inventory index 20 at x 44, y 102.
					this.m_38897_(new TabSlot(playerInventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
				}
			}
			for (int column = 0; column < 9; column++) {
				// The hotbar, indexes 0 to 8, gets its own row below the main inventory.
				this.m_38897_(new TabSlot(playerInventory, column, 8 + column * 18, 142));
			}
			// Becomes menu slot 36, after the 36 player slots; the essence input follows as 37 and
			// the output as 38.
			this.m_38897_(new OverSizedTabSlot(this.tileEntity.getCardInput(), 0, 44, 35));
			this.m_38897_(new OverSizedTabSlot(this.tileEntity.getEssenceInput(), 0, 80, 35));
			// Local copy that the anonymous output slot below captures.
			CardEssenceExtractorTileEntity tile = this.tileEntity;
			this.m_38897_(new Slot(this.tileEntity.getOutput(), 0, 134, 35) {
				@Override
				public boolean m_5857_(ItemStack stack) {
					return false;
				}

				@Override
				public void m_142406_(Player player, ItemStack stack) {
					// Resources are consumed before the normal take handling runs, once for each
					// take of the output.
					tile.consumeResources();
					super.m_142406_(player, stack);
				}
			});
		}
	}

	@Nullable
	public CardEssenceExtractorTileEntity getTileEntity() {
		return this.tileEntity;
	}

	@Override
	public boolean m_6875_(Player player) {
		// Validity rests on the card input's own m_6542_ check, and is false whenever no extractor
		// was found.
		return this.tileEntity != null && this.tileEntity.getCardInput().m_6542_(player);
	}
}
