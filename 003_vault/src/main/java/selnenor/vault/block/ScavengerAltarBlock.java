/*
 * Handles clicks on a scavenger altar whose ScavengerAltarTileEntity holds one item stack. m_6227_
 * swaps the stack in the player's hand with the altar's and records who placed it. It then arms a
 * 40-tick consume timer that the entity's tick methods act on; m_142354_ picks the client or
 * server one. An empty-handed click on an occupied altar hands its item back.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.ScavengerAltarTileEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.util.BlockHelper;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.material.MaterialColor;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class ScavengerAltarBlock extends Block implements EntityBlock {
	/**
	 * Six boxes are merged by reduce with Shapes.m_83113_ into the single shape that m_5940_
	 * returns for every state and position.
	 */
	private static VoxelShape SHAPE = Stream.of(
			Block.m_49796_(1, 0, 1, 15, 2, 15),
			Block.m_49796_(4, 3, 4, 12, 11, 12),
			Block.m_49796_(0, 13, 0, 16, 16, 16),
			Block.m_49796_(1, 11, 1, 15, 13, 15),
			Block.m_49796_(2, 9, 2, 14, 11, 14),
			Block.m_49796_(2, 2, 2, 14, 4, 14)
	).reduce((v1, v2) -> Shapes.m_83113_(v1, v2, BooleanOp.f_82695_)).get();

	public ScavengerAltarBlock() {
		super(BlockBehaviour.Properties.m_60944_(Material.f_76278_, MaterialColor.f_76417_)
				.m_60999_()
				.m_60913_(-1.0F, 3600000.0F)
				.m_60955_()
				.m_60953_(state -> 12)
		);

		this.m_49959_(this.f_49792_.m_61090_());
	}

	@Nullable
	@Override
	public <A extends BlockEntity> BlockEntityTicker<A> m_142354_(Level level, BlockState state, BlockEntityType<A> blockEntityType) {
		// When m_5776_() is true the ticker wraps tickClient, otherwise it wraps tickServer.
		return level.m_5776_()  ?
				BlockHelper.getTicker(blockEntityType, ModBlocks.SCAVENGER_ALTAR_TILE_ENTITY, (tickLevel, tickPos, tickState, tickEntity) ->
					ScavengerAltarTileEntity.tickClient(tickLevel, tickPos, tickState, tickEntity)
				) :
				BlockHelper.getTicker(blockEntityType, ModBlocks.SCAVENGER_ALTAR_TILE_ENTITY, (tickLevel, tickPos, tickState, tickEntity) ->
					ScavengerAltarTileEntity.tickServer(tickLevel, tickPos, tickState, tickEntity)
				);
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
		return ModBlocks.SCAVENGER_ALTAR_TILE_ENTITY.m_155264_(pPos, pState);
	}

	@Override
	public boolean m_7357_(BlockState state, BlockGetter worldIn, BlockPos pos, PathComputationType type) {
		return false;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter worldIn, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Off-hand calls are consumed without effect, so one click runs the swap once, and both
		// hands are read inside the main-hand call.
		if (hand != InteractionHand.MAIN_HAND) {
			return InteractionResult.CONSUME;
		}

		// Any other block entity at pos, or none, leaves the click unhandled.
		if (!(world.m_7702_(pos) instanceof ScavengerAltarTileEntity tile)) {
			return InteractionResult.PASS;
		}

		boolean mainHandEmpty = player.m_21120_(InteractionHand.MAIN_HAND).m_41619_();
		boolean offHandEmpty = player.m_21120_(InteractionHand.OFF_HAND).m_41619_();
		ItemStack existing = tile.getHeldItem().m_41777_();

		// With nothing to place and nothing to take, the click is left to others.
		if (offHandEmpty && mainHandEmpty && existing.m_41619_()){
			return InteractionResult.PASS;
		}

		// An empty main hand with a full off hand puts the off-hand stack in; every other case
		// swaps the main hand, so with both hands empty an occupied altar returns its item to the
		// main hand and keeps the empty copy.
		if (mainHandEmpty && !offHandEmpty) {
			// The whole stack is placed, not a single item, and the altar's old stack goes to the
			// same hand.
			tile.setHeldItem(player.m_21120_(InteractionHand.OFF_HAND).m_41777_());
			tile.setItemPlacedBy(player.m_142081_());
			player.m_21008_(InteractionHand.OFF_HAND, existing);
		} else {
			tile.setHeldItem(player.m_21120_(InteractionHand.MAIN_HAND).m_41777_());
			tile.setItemPlacedBy(player.m_142081_());
			player.m_21008_(InteractionHand.MAIN_HAND, existing);
		}

		// This is 40 ticks, twice the rune pillar's 20, with consuming cleared whatever the
		// previous item had set.
		tile.ticksToConsume = 40;
		tile.consuming = false;

		world.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 1f, 1f);
		tile.m_6596_();
		// The same state is passed as old and new, since only the entity's contents changed.
		world.m_7260_(pos, tile.m_58900_(), tile.m_58900_(), 3);

		return InteractionResult.CONSUME;
	}
}
