/*
 * Opens a cardboard box in one server-side step. The box's block entity generates loot for the
 * player. The block then removes itself and plays a sound.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.CardboardBoxTileEntity;
import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A cardboard box: opening it gives the player the loot of its table (what does not fit drops)
 * and uses the box up.
 */
public class CardboardBoxBlock extends Block implements EntityBlock {
	public CardboardBoxBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76320_).m_60978_(0.5F));
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (player instanceof ServerPlayer sPlayer && level.m_7702_(pos) instanceof CardboardBoxTileEntity box) {
			// Loot is generated while the block entity still exists. Each stack the inventory
			// refuses is dropped at the box's position instead.
			for (ItemStack stack : box.generateLoot(sPlayer)) {
				if (!sPlayer.m_150109_().m_36054_(stack)) {
					Block.m_49840_(level, pos, stack);
				}
			}
			// Removal and sound follow only after all loot has been handed out, and only on the
			// server; the client just returns SUCCESS.
			level.m_46961_(pos, false);
			level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 0.8F, 1.0F);
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return ModBlocks.CARDBOARD_BOX_TILE_ENTITY.m_155264_(pos, state);
	}
}
