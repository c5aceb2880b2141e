/*
 * Opens the inscription table's menu for a player on the server and hands the table's own open
 * data to the client. The block entity is made from the registered type, which is the type the use
 * handler checks for.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.InscriptionTableTileEntity;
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
 * The inscription table; using it opens its recipe menu.
 */
public class InscriptionTableBlock extends Block implements EntityBlock {
	public InscriptionTableBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76320_).m_60978_(2.5F).m_60955_());
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// A menu opens only for a server player and only when the block entity at pos is an
		// inscription table. On the client, or with any other block entity there, nothing opens,
		// but SUCCESS is still returned, so the use is consumed on both sides.
		if (player instanceof ServerPlayer sPlayer && level.m_7702_(pos) instanceof InscriptionTableTileEntity tile) {
			// writeOpenData fills the buffer that NetworkHooks.openGui sends with the open
			// request, so the client can build its side of the menu.
			NetworkHooks.openGui(sPlayer, tile, tile::writeOpenData);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return ModBlocks.INSCRIPTION_TABLE_TILE_ENTITY.m_155264_(pos, state);
	}
}
