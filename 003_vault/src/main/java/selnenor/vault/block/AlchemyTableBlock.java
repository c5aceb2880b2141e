/*
 * Defines a directional block that has a boolean state flag tied to Fluids.f_76193_ and owns an
 * AlchemyTableTileEntity. When the block is placed, the fluid at the target position sets the
 * flag. While the flag is set, neighbour updates and m_5888_ keep scheduling and reporting that
 * fluid. A right-click on the server opens the block entity for a ServerPlayer and sends the
 * position in the buffer, while ticking is passed to the block entity through
 * BlockHelper.getTicker. Replacing the block with a different block first drops the block entity's
 * inventory into the world and then clears it.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.AlchemyTableTileEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.util.BlockHelper;
import selnenor.vault.util.VoxelUtils;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

public class AlchemyTableBlock extends HorizontalDirectionalBlock implements EntityBlock, SimpleWaterloggedBlock {
	/**
	 * Top layer spanning the full 0 to 16 footprint between heights 5 and 8; SHAPE2 is inset by 1
	 * on each side and fills 0 to 5, so the two stack with no gap.
	 */
	public static final VoxelShape SHAPE = Block.m_49796_(0, 5, 0, 16, 8, 16);
	public static final VoxelShape SHAPE2 = Block.m_49796_(1, 0, 1, 15, 5, 15);

	public AlchemyTableBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60918_(SoundType.f_56742_).m_60978_(0.5f).m_60955_());
		// Default state faces NORTH with the flag false; m_7926_ declares just these two
		// properties, so they are the whole state definition.
		this.m_49959_(this.m_49965_().m_61090_().m_61124_(f_54117_, Direction.NORTH).m_61124_(BlockStateProperties.f_61362_, false));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(f_54117_, BlockStateProperties.f_61362_);
	}

	@Override
	public BlockState m_5573_(BlockPlaceContext context) {
		// The flag is true only when the fluid at the placement position is exactly
		// Fluids.f_76193_; any other fluid, or none, gives false.
		FluidState FluidState = context.m_43725_().m_6425_(context.m_8083_());
		boolean flag = FluidState.m_76152_() == Fluids.f_76193_;
		return super.m_5573_(context).m_61124_(f_54117_, context.m_8125_().m_122424_()).m_61124_(BlockStateProperties.f_61362_, flag);
	}

	@Override
	public @NotNull BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
		// If the state no longer passes m_60710_ at its position, the block becomes the default
		// state of Blocks.f_50016_ and the rest of the update is skipped.
		if(!state.m_60710_(level, currentPos)) {
			return Blocks.f_50016_.m_49966_();
		} else {
			// While the flag is set, each neighbour change schedules a tick for Fluids.f_76193_ at
			// this position, using that fluid's own m_6718_ delay.
			if (state.m_61143_(BlockStateProperties.f_61362_)) {
				level.m_186469_(currentPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
			}

			return super.m_7417_(state, direction, neighborState, level, currentPos, neighborPos);
		}
	}

	@Override
	public @NotNull FluidState m_5888_(BlockState state) {
		// Reports Fluids.f_76193_'s m_76068_(false) state when the flag is set; otherwise the
		// inherited fluid state is used.
		return state.m_61143_(BlockStateProperties.f_61362_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
	}

	@Override
	public VoxelShape m_5940_(BlockState blockState, BlockGetter iBlockReader, BlockPos blockPos, CollisionContext iSelectionContext) {
		// Combines SHAPE and SHAPE2 with BooleanOp.f_82695_ on every call and ignores the state,
		// so the shape does not rotate with facing.
		return VoxelUtils.combineAll(BooleanOp.f_82695_, SHAPE, SHAPE2);
	}

	@Override
	public @Nonnull InteractionResult m_6227_(@Nonnull BlockState state, Level level, @Nonnull BlockPos pos, @Nonnull Player player,
	                                      InteractionHand hand, BlockHitResult hitResult) {
		// The client answers SUCCESS without opening anything; only the server path below opens
		// the block entity.
		if (level.m_5776_())
			return InteractionResult.SUCCESS;

		if (player instanceof ServerPlayer sPlayer) {
			BlockEntity tile = level.m_7702_(pos);

			if (tile instanceof AlchemyTableTileEntity workbench) {
				// The block's position is written into the extra-data buffer sent with the open
				// request.
				NetworkHooks.openGui(sPlayer, workbench, buffer -> buffer.m_130064_(pos));
				return InteractionResult.SUCCESS;
			}
			// SUCCESS is returned in every branch, even when no matching block entity exists or
			// the player is not a ServerPlayer.
			return InteractionResult.SUCCESS;
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public @Nullable <A extends BlockEntity> BlockEntityTicker<A> m_142354_(@NotNull Level level, @NotNull BlockState state, @NotNull BlockEntityType<A> type) {
		// BlockHelper.getTicker receives the expected registered type; the lambda calls the block
		// entity's own tick with the level, position and state.
		return BlockHelper.getTicker(type, ModBlocks.ALCHEMY_TABLE_TILE_ENTITY,
				(level1, pos1, state1, tile) -> (tile).tick(level1, pos1, state1));
	}

	@Override
	public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) {
		// Returns false for every PathComputationType.
		return false;
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
		// Runs only when the block itself changes, not when only facing or the flag changes, so
		// state updates keep the inventory.
		if(!state.m_60713_(newState.m_60734_())) {
			BlockEntity tile = level.m_7702_(pos);

			if (tile instanceof AlchemyTableTileEntity workbench) {
				// Contents are dropped into the world, the inventory is emptied, and neighbours
				// are notified through m_46717_ before the inherited handling runs.
				Containers.m_19002_(level, pos, workbench.getInventory());
				workbench.getInventory().m_6211_();
				level.m_46717_(pos, this);
			}
		}

		super.m_6810_(state, level, pos, newState, isMoving);
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// Creation goes through the registered type's m_155264_ instead of calling the
		// constructor.
		return ModBlocks.ALCHEMY_TABLE_TILE_ENTITY.m_155264_(pos, state);
	}
}
