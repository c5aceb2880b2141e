/*
 * Opens the CrystalWorkbenchTileEntity's menu when used; that block entity is itself the menu
 * provider, and the block builds it directly with its constructor.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.CrystalWorkbenchTileEntity;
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
 * The crystal workbench; using it opens its menu.
 */
public class CrystalWorkbenchBlock extends Block implements EntityBlock {
	public CrystalWorkbenchBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76320_).m_60978_(2.5F).m_60955_());
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// The server opens the menu and writes pos for the client; both sides return SUCCESS, even
		// when no workbench entity is at pos.
		if (player instanceof ServerPlayer sPlayer && level.m_7702_(pos) instanceof CrystalWorkbenchTileEntity tile) {
			NetworkHooks.openGui(sPlayer, tile, buffer -> buffer.m_130064_(pos));
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new CrystalWorkbenchTileEntity(pos, state);
	}
}
