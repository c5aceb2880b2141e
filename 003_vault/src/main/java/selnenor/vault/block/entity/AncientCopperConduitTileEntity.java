package selnenor.vault.block.entity;

import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The conduit's block entity; it counts the ticks it has been active, which turn its drawn core.
 */
public class AncientCopperConduitTileEntity extends BlockEntity {
	private int activeTicks;

	public AncientCopperConduitTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.ANCIENT_COPPER_CONDUIT_BLOCK_TILE_ENTITY, pos, state);
	}

	public static void tick(Level level, BlockPos pos, BlockState state, AncientCopperConduitTileEntity tile) {
		tile.activeTicks++;
	}

	public int getActiveTicks() {
		return this.activeTicks;
	}
}
