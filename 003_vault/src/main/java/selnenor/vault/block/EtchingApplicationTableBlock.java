/*
 * Opens the EtchingApplicationTableTileEntity's menu on use. When the block is replaced by another
 * block, it first drops the gear and etching stacks that the block entity holds, then runs the
 * normal removal.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.EtchingApplicationTableTileEntity;
import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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
 * The etching application table; using it opens its menu, and removing it drops the gear and the
 * etching it holds (the output is only a preview of the two).
 */
public class EtchingApplicationTableBlock extends Block implements EntityBlock {
	public EtchingApplicationTableBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76320_).m_60978_(2.5F).m_60955_());
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// The server opens the menu and sends pos to the client; SUCCESS is returned on both
		// sides.
		if (player instanceof ServerPlayer sPlayer && level.m_7702_(pos) instanceof EtchingApplicationTableTileEntity tile) {
			NetworkHooks.openGui(sPlayer, tile, buffer -> buffer.m_130064_(pos));
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
		// Drops happen only when the new state belongs to a different block, so a change of state
		// within this block keeps the contents inside.
		if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof EtchingApplicationTableTileEntity tile) {
			Block.m_49840_(level, pos, tile.getGearStack());
			Block.m_49840_(level, pos, tile.getEtchingStack());
		}
		// The super call comes after the drops because both stacks are read from the block entity.
		super.m_6810_(state, level, pos, newState, moving);
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return ModBlocks.ETCHING_APPLICATION_TABLE_ENTITY.m_155264_(pos, state);
	}
}
