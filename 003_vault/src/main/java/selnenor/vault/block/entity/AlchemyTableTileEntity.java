package selnenor.vault.block.entity;

import selnenor.vault.block.entity.base.ForgeRecipeTileEntity;
import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The alchemy table's inputs; the block drops them when it is removed.
 */
public class AlchemyTableTileEntity extends ForgeRecipeTileEntity {
	public AlchemyTableTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.ALCHEMY_TABLE_TILE_ENTITY, pos, state);
	}

	/**
	 * The table has no timed work of its own: its inputs wait in the menu.
	 */
	public void tick(Level level, BlockPos pos, BlockState state) {
	}
}
