/*
 * Defines a block with an AngelBlockTileEntity whose block object also keeps a set of
 * dimension-and-position entries, which isPlayerInRange checks against a player's chunk. Placement
 * adds an entry through the registered ModBlocks.ANGEL_BLOCK instance, and replacement removes one
 * from this instance's set. The two paths therefore share one set only when this object is that
 * registered instance. Using the block with an empty main hand on the server sends a
 * ClientboundSuppressorZoneMessage to the player. Ticking is attached only on the client side.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.AngelBlockTileEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ClientboundSuppressorZoneMessage;
import selnenor.vault.util.BlockHelper;
import selnenor.vault.util.DimensionPos;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class AngelBlock extends BaseEntityBlock implements EntityBlock {
	/**
	 * One block object serves every placed position, so this set holds entries from every
	 * dimension at once.
	 */
	protected final Set<DimensionPos> angelBlocks = new HashSet<>();
	protected static final VoxelShape SHAPE = Block.m_49796_(4, 4, 4, 12, 12, 12);

	public AngelBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76275_).m_60913_(1.5f, 6f).m_60955_().m_60953_(state -> 15));
	}

	@Override
	public VoxelShape m_5940_(BlockState blockState, BlockGetter iBlockReader, BlockPos blockPos, CollisionContext iSelectionContext) {
		return SHAPE;
	}

	public void addPlayerAngelBlock(ResourceKey<Level> dimension, BlockPos pos) {
		this.angelBlocks.add(new DimensionPos(dimension, pos));
	}

	public boolean isPlayerInRange(Player player) {
		// Range is measured in chunks, not blocks: both chunk coordinates must lie within 2 of a
		// recorded block's chunk, a 5x5 chunk square. For a block in chunk (10, 4), a player in
		// (12, 2) differs by 2 and 2 and counts; a player in (13, 4) differs by 3 and does not.
		ChunkPos playerChunk = new ChunkPos(player.m_142538_());
		ResourceKey<Level> playerDimension = player.m_183503_().m_46472_();

		for(DimensionPos dimensionPos : this.angelBlocks) {
			// Entries in other dimensions are skipped; an empty set, or no entry within range,
			// gives false.
			if(!dimensionPos.dimension().equals(playerDimension))
				continue;

			ChunkPos angelChunk = new ChunkPos(dimensionPos.pos());

			if(Math.abs(playerChunk.f_45578_ - angelChunk.f_45578_) <= 2 && Math.abs(playerChunk.f_45579_ - angelChunk.f_45579_) <= 2) {
				return true;
			}
		}

		return false;
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
		// Acts only for the main hand when m_21205_'s stack has m_41619_ true; otherwise PASS lets
		// other use handling proceed.
		if(hand == InteractionHand.MAIN_HAND && player.m_21205_().m_41619_()) {
			if(level.m_5776_())
				return InteractionResult.SUCCESS;

			if(player instanceof ServerPlayer serverPlayer) {
				// Shows a status message, then sends this position with true to the same player
				// only.
				player.m_5661_(new TextComponent("Displaying Affected Zone"), true);
				ModNetwork.sendTo(new ClientboundSuppressorZoneMessage(pos, true), serverPlayer);
			}

			return InteractionResult.SUCCESS;
		}

		return InteractionResult.PASS;
	}

	@Override
	public RenderShape m_7514_(BlockState pState) {
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
		return new AngelBlockTileEntity(pPos, pState);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState, BlockEntityType<T> pBlockEntityType) {
		// A ticker is returned only when pLevel.m_5776_() holds; otherwise null means no ticker is
		// attached.
		if(pLevel.m_5776_()) {
			return BlockHelper.getTicker(pBlockEntityType, ModBlocks.ANGEL_BLOCK_TILE_ENTITY,
					(level, pos, state, tile) -> AngelBlockTileEntity.tick(level, pos, state, (tile)));
		}

		return null;
	}

	@Override
	public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		super.m_6402_(level, pos, state, placer, stack);
		// Registers on ModBlocks.ANGEL_BLOCK rather than this, after the inherited placement
		// handling.
		ModBlocks.ANGEL_BLOCK.addPlayerAngelBlock(level.m_46472_(), pos);
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
		// Removal needs both a change to a different block and a block entity of the
		// ANGEL_BLOCK_TILE_ENTITY type at pos; without that entity the entry stays in the set.
		if(state.m_60734_() != newState.m_60734_()) {
			level.m_141902_(pos, ModBlocks.ANGEL_BLOCK_TILE_ENTITY).ifPresent(blockEntity -> {
				// The key is rebuilt from the level's dimension and the position, the same way
				// m_6402_ builds it when adding.
				this.angelBlocks.remove(new DimensionPos(level.m_46472_(), pos));
			});
		}

		super.m_6810_(state, level, pos, newState, isMoving);
	}
}
