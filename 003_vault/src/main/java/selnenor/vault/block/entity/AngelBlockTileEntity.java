package selnenor.vault.block.entity;

import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The angel block's block entity; ticked on the client only, where it counts the ticks that turn
 * its drawn model.
 */
public class AngelBlockTileEntity extends BlockEntity {
	private int activeTicks;

	public AngelBlockTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.ANGEL_BLOCK_TILE_ENTITY, pos, state);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, AngelBlockTileEntity tile) {
		tile.activeTicks++;
	}

	public int getActiveTicks() {
		return this.activeTicks;
	}
}
