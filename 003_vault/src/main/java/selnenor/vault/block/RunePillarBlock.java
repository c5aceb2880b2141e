/*
 * Handles clicks on a rune pillar whose block entity, a BossRunePillarTileEntity, holds one item
 * stack, a rune count and a consume timer. m_6227_ first checks whether the ritual can start. It
 * then tries to feed boss runes out of a held backpack through depositBackpackRunes. Otherwise it
 * swaps a held boss rune stack with whatever the pillar holds. Placing an item arms the entity's
 * timer fields (ticksToConsume and consuming), which the tick methods wired in m_142354_ act on,
 * while the backpack path sets the timer to zero and calls tickServer directly for each rune.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.BossRunePillarTileEntity;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.integration.IntegrationSB;
import selnenor.vault.util.BlockHelper;
import selnenor.vault.util.InventoryUtil;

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
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;

public class RunePillarBlock extends Block implements EntityBlock {
	/**
	 * Eight boxes are merged pairwise by reduce with Shapes.m_83113_, and get() cannot throw
	 * because the stream always has eight elements.
	 */
	private static VoxelShape SHAPE = Stream.of(
			Block.m_49796_(5.5, 7, 11.5, 10.5, 10, 12.5),
			Block.m_49796_(2, 12, 2, 14, 14, 14),
			Block.m_49796_(3, 10, 3, 13, 12, 13),
			Block.m_49796_(3, 0, 3, 13, 2, 13),
			Block.m_49796_(6, 2, 6, 10, 6, 10),
			Block.m_49796_(5, 6, 4.5, 11, 10, 11.5),
			Block.m_49796_(4, 7, 5, 12, 10, 11),
			Block.m_49796_(5.5, 7, 3.5, 10.5, 10, 4.5)
	).reduce((v1, v2) -> Shapes.m_83113_(v1, v2, BooleanOp.f_82695_)).get();

	public RunePillarBlock() {
		super(BlockBehaviour.Properties.m_60944_(Material.f_76278_, MaterialColor.f_76413_)
				.m_60999_()
				.m_60913_(-1.0F, 3600000.0F)
				.m_60955_()
				.m_60953_(state -> 12)
		);

		this.m_49959_(this.f_49792_.m_61090_());
	}

	@Override
	public <A extends BlockEntity> BlockEntityTicker<A> m_142354_(Level level, BlockState state, BlockEntityType<A> blockEntityType) {
		// When m_5776_() is true the ticker wraps tickClient, otherwise it wraps tickServer, both
		// built for the BOSS_RUNE_PILLAR_TILE_ENTITY type through BlockHelper.getTicker.
		return level.m_5776_()  ?
				BlockHelper.getTicker(blockEntityType, ModBlocks.BOSS_RUNE_PILLAR_TILE_ENTITY, (tickLevel, tickPos, tickState, tickEntity) ->
					BossRunePillarTileEntity.tickClient(tickLevel, tickPos, tickState, tickEntity)
				) :
				BlockHelper.getTicker(blockEntityType, ModBlocks.BOSS_RUNE_PILLAR_TILE_ENTITY, (tickLevel, tickPos, tickState, tickEntity) ->
					BossRunePillarTileEntity.tickServer(tickLevel, tickPos, tickState, tickEntity)
				);
	}

	@Override
	public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
		return ModBlocks.BOSS_RUNE_PILLAR_TILE_ENTITY.m_155264_(pPos, pState);
	}

	@Override
	public boolean m_7357_(BlockState state, BlockGetter worldIn, BlockPos pos, PathComputationType type) {
		return false;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter worldIn, BlockPos pos, CollisionContext context) {
		return Shapes.m_83144_();
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Any other block entity at pos, or none, leaves the click unhandled.
		if (!(world.m_7702_(pos) instanceof BossRunePillarTileEntity tile))
			return InteractionResult.PASS;

		boolean mainHandEmpty = player.m_21120_(InteractionHand.MAIN_HAND).m_41619_();
		// The copy is kept so it can be handed back to the player after the pillar's held item is
		// replaced below.
		ItemStack existing = tile.getHeldItem().m_41777_();

		// The ritual needs an empty main hand, an empty pillar and a rune count of at least
		// getRuneMinimum(); if the inner test fails, for example on the client or when m_6144_()
		// is false, control falls through to the normal item handling.
		if (mainHandEmpty && existing.m_41619_() && tile.getRuneCount() >= tile.getRuneMinimum()) {
			// RITUAL HAS BEGUN
			if (!world.f_46443_ && player.m_6144_() && !tile.consuming) {
				CommonEvents.RUNE_BOSS_START.invoke(world, tile, player);
				return InteractionResult.SUCCESS;
			}
		}

		// The hand argument is overwritten: an empty main hand makes the off hand the source, so
		// whichever hand triggered the call, the same stack is used.
		hand = mainHandEmpty ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
		ItemStack heldItem = player.m_21120_(hand);
		// On the server a backpack ends the click only if it actually deposited at least one rune;
		// on the client one holding a rune does. Otherwise it reaches the rune check below and
		// passes.
		if (heldItem.m_41720_() instanceof BackpackItem && depositBackpackRunes(world, pos, tile, player, hand)) {
			return InteractionResult.CONSUME;
		}

		// anything that's not a boss rune we just pass right through
		if (heldItem.m_41720_() != ModItems.BOSS_RUNE) {
			return InteractionResult.PASS;
		}


		// The whole held stack goes into the pillar, not a single item, and the hand receives the
		// pillar's previous content, which is an empty stack when the pillar was empty.
		tile.setHeldItem(heldItem.m_41777_());
		tile.setItemPlacedBy(player.m_142081_());
		player.m_21008_(hand, existing);

		// Both timer fields are reset to 20 ticks and not consuming, whatever state the previous
		// item left them in.
		tile.ticksToConsume = 20;
		tile.consuming = false;

		world.m_5594_(null, pos, SoundEvents.f_12013_, SoundSource.BLOCKS, 1f, 1f);
		tile.m_6596_();
		// The same state is passed as old and new, since only the block entity's contents changed,
		// not the block state.
		world.m_7260_(pos, tile.m_58900_(), tile.m_58900_(), 3);

		return InteractionResult.CONSUME;
	}

	// feeds every boss rune in a backpack with a deposit upgrade into the pillar, one at a time
	private boolean depositBackpackRunes(Level world, BlockPos pos, BossRunePillarTileEntity tile, Player player, InteractionHand hand) {
		ItemStack backpack = player.m_21120_(hand);
		// A backpack without the capability yields false through orElse, and either the basic or
		// the advanced deposit upgrade type enables the transfer.
		boolean hasDepositUpgrade = backpack.getCapability(CapabilityBackpackWrapper.getCapabilityInstance())
			.map((IBackpackWrapper wrapper) -> {
				UpgradeHandler handler = wrapper.getUpgradeHandler();
				return handler.hasUpgrade(net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems.DEPOSIT_UPGRADE.get().getType())
						|| handler.hasUpgrade(net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems.ADVANCED_DEPOSIT_UPGRADE.get().getType());
			})
			.orElse(false);
		if (!hasDepositUpgrade) {
			return false;
		}

		// The setter puts any replacement backpack stack back into the same hand the backpack was
		// taken from.
		InventoryUtil.ItemAccess backpackAccess = new InventoryUtil.ItemAccess(backpack, newStack -> player.m_21008_(hand, newStack));
		int deposited = 0;
		// Each access returned by IntegrationSB stands for one stack inside the backpack, and
		// entries that are not boss runes are skipped.
		for (InventoryUtil.ItemAccess access : IntegrationSB.getBackpackItemAccess(backpackAccess)) {
			ItemStack stack = access.getStack();
			if (stack.m_41720_() != ModItems.BOSS_RUNE) {
				continue;
			}
			// The client stops at the first rune it finds and reports success without moving
			// anything, so the caller returns CONSUME on both sides.
			if (world.f_46443_) {
				return true;
			}
			// The stack is drained one rune per pass: with 3 runes the loop runs three times,
			// deposited rises by 3 and the stack ends empty.
			while (!stack.m_41619_()) {
				// A pillar that still holds an item is forced through tickServer first, with a
				// zero timer and consuming set, so the earlier item is processed before
				// setHeldItem replaces it.
				if (!tile.getHeldItem().m_41619_()) {
					tile.ticksToConsume = 0;
					tile.consuming = true;
					BossRunePillarTileEntity.tickServer(world, pos, tile.m_58900_(), tile);
				}
				// Each single rune is placed and ticked at once instead of waiting for the 20-tick
				// timer that m_6227_ sets.
				ItemStack single = stack.m_41620_(1);
				tile.setHeldItem(single);
				tile.setItemPlacedBy(player.m_142081_());
				tile.ticksToConsume = 0;
				tile.consuming = true;
				BossRunePillarTileEntity.tickServer(world, pos, tile.m_58900_(), tile);
				deposited++;
			}
			// The drained, now empty stack is written back to its slot in the backpack.
			access.setStack(stack);
		}

		// On the server, only when something moved is the hand refreshed and true returned.
		// Otherwise the caller falls back to the normal rune path.
		if (deposited > 0) {
			player.m_21008_(hand, backpackAccess.getStack());
			return true;
		}
		return false;
	}
}
