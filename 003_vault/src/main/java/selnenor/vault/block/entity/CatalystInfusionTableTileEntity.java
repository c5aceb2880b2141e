/*
 * Binds the shared recipe-input block entity to the catalyst infusion table's registered type, and
 * all of its behaviour comes from the base class.
 */
package selnenor.vault.block.entity;

import selnenor.vault.block.entity.base.ForgeRecipeTileEntity;
import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The catalyst infusion table's inputs.
 */
public class CatalystInfusionTableTileEntity extends ForgeRecipeTileEntity {
	public CatalystInfusionTableTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.CATALYST_INFUSION_TABLE_TILE_ENTITY, pos, state);
	}
}
