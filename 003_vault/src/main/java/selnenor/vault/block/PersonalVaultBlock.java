/*
 * Opens the crystal crafting page for a server player who uses the block. When the block gives way
 * to a different block, the contents of the block entity's inventory and result container are
 * scattered at its position before the default removal runs. The block entity is created from the
 * registered type, which is the type both handlers look for.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.PersonalVaultTileEntity;
import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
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

/**
 * The personal vault; using it opens its crystal crafting page. Removing it drops what its
 * crafting slots hold.
 */
public class PersonalVaultBlock extends Block implements EntityBlock {
	public PersonalVaultBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76278_).m_60978_(5.0F).m_60955_());
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (player instanceof ServerPlayer sPlayer && level.m_7702_(pos) instanceof PersonalVaultTileEntity tile) {
			// openPage picks which page the player sees, and this handler always asks for the
			// crafting page.
			tile.openPage(sPlayer, PersonalVaultTileEntity.CRAFTING_PAGE);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
		// Items drop only when the new state belongs to another block. A state change of the same
		// block keeps the contents in place.
		if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof PersonalVaultTileEntity tile) {
			// The inventory drops first and the result container second, both at the block's
			// position.
			Containers.m_19002_(level, pos, tile.getInventory());
			Containers.m_19002_(level, pos, tile.getResultContainer());
		}
		// The default removal runs after the drops because it may remove the block entity, and
		// then its contents could no longer be reached.
		super.m_6810_(state, level, pos, newState, moving);
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return ModBlocks.PERSONAL_VAULT_TILE_ENTITY.m_155264_(pos, state);
	}
}
