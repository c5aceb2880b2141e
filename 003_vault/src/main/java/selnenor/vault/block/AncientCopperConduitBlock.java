/*
 * Defines a block that owns an AncientCopperConduitTileEntity. The block has a fixed centred cube
 * shape and a per-state value of 15, and it leaves its rendering to the block entity. Each
 * position gets a new block entity. The ticker passes every tick to the static
 * AncientCopperConduitTileEntity.tick with the level, position, state and entity.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.AncientCopperConduitTileEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.util.BlockHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class AncientCopperConduitBlock extends BaseEntityBlock implements EntityBlock {
	/**
	 * An 8-unit cube running from 4 to 12 on each axis, centred in the block and the same for
	 * every state.
	 */
	protected static final VoxelShape SHAPE = Block.m_49796_(4, 4, 4, 12, 12, 12);

	public AncientCopperConduitBlock() {
		// The function given to m_60953_ ignores the state and always returns 15.
		super(BlockBehaviour.Properties.m_60939_(Material.f_76275_).m_60913_(1.5f, 6f).m_60955_().m_60953_(state -> 15));
	}

	@Override
	public VoxelShape m_5940_(BlockState blockState, BlockGetter iBlockReader, BlockPos blockPos, CollisionContext iSelectionContext) {
		return SHAPE;
	}

	@Override
	public RenderShape m_7514_(BlockState pState) {
		// ENTITYBLOCK_ANIMATED skips the normal block model, so the block entity renderer draws
		// the block.
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
		return new AncientCopperConduitTileEntity(pPos, pState);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
		// The ticker is requested on every level, whereas AngelBlock supplies one only on the
		// client.
		return BlockHelper.getTicker(pBlockEntityType, ModBlocks.ANCIENT_COPPER_CONDUIT_BLOCK_TILE_ENTITY,
				(level, pos, state, tile) -> AncientCopperConduitTileEntity.tick(level, pos, state, (tile)));
	}
}
