/*
 * Ties a block to its BountyTableTileEntity, which is also the menu a use opens. The
 * InventoryRetainerBlock helpers are called on removal, on placement and for the item tooltip, so
 * the table's contents follow its item.
 */
package selnenor.vault.block;

import selnenor.vault.block.base.InventoryRetainerBlock;
import selnenor.vault.block.entity.BountyTableTileEntity;
import selnenor.vault.init.ModBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The bounty table: using it opens the player's bounties; its bounty pearl stays on the dropped
 * item.
 */
public class BountyTableBlock extends Block implements EntityBlock, InventoryRetainerBlock<BountyTableTileEntity> {
	public BountyTableBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76320_).m_60978_(2.5F).m_60955_());
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Only the server opens the menu; the position goes into the extra data so the client can
		// find the same block entity. Both sides return SUCCESS, even when no bounty table entity
		// is at pos.
		if (player instanceof ServerPlayer sPlayer && level.m_7702_(pos) instanceof BountyTableTileEntity tile) {
			NetworkHooks.openGui(sPlayer, tile, buffer -> buffer.m_130064_(pos));
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
		// Passes the table's static tooltip writer to the retainer helper.
		this.addInventoryTooltip(stack, tooltip, BountyTableTileEntity::addInventoryTooltip);
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
		// The helper runs before the super call, so it still finds the block entity at pos.
		this.onInventoryBlockDestroy(level, pos, state, newState);
		super.m_6810_(state, level, pos, newState, moving);
	}

	@Override
	public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		// Hands the placing stack to the retainer helper, the counterpart of the call made on
		// removal.
		this.onInventoryBlockPlace(level, pos, stack);
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return ModBlocks.BOUNTY_TABLE_TILE_ENTITY.m_155264_(pos, state);
	}
}
