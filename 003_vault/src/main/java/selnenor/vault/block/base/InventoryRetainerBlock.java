package selnenor.vault.block.base;

import selnenor.vault.block.entity.base.InventoryRetainerTileEntity;
import selnenor.vault.block.entity.base.InventoryRetainerTileEntity.ContentDisplayInfo;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block whose block entity's contents go onto the block's dropped item (under
 * "StoredInventory") and come back when that item is placed.
 */
public interface InventoryRetainerBlock<T extends BlockEntity & InventoryRetainerTileEntity> {
	String STORED_INVENTORY = "StoredInventory";

	/**
	 * Lists the stored contents of the item, read by the given function from its stored tag.
	 */
	default void addInventoryTooltip(ItemStack stack, List<Component> tooltip, BiFunction<ItemStack, CompoundTag, ContentDisplayInfo> contents) {
		CompoundTag stored = stack.m_41737_(STORED_INVENTORY);
		if (stored != null) {
			contents.apply(stack, stored).addTooltip(tooltip);
		}
	}

	/**
	 * When the block is removed (not just changed to another state of itself), drops the block's
	 * item carrying the block entity's contents, and empties the block entity.
	 */
	default void onInventoryBlockDestroy(Level level, BlockPos pos, BlockState oldState, BlockState newState) {
		if (level.m_5776_() || oldState.m_60713_(newState.m_60734_())) {
			return;
		}
		if (level.m_7702_(pos) instanceof InventoryRetainerTileEntity tile) {
			CompoundTag stored = new CompoundTag();
			tile.storeInventoryContents(stored);
			ItemStack drop = new ItemStack(oldState.m_60734_());
			drop.m_41784_().m_128365_(STORED_INVENTORY, stored);
			tile.clearInventoryContents();
			Block.m_49840_(level, pos, drop);
		}
	}

	/**
	 * Loads the contents stored on the placed item into the new block entity.
	 */
	default void onInventoryBlockPlace(Level level, BlockPos pos, ItemStack stack) {
		CompoundTag stored = stack.m_41737_(STORED_INVENTORY);
		if (!level.m_5776_() && stored != null && level.m_7702_(pos) instanceof InventoryRetainerTileEntity tile) {
			tile.loadInventoryContents(stored);
		}
	}
}
