/*
 * Places a cryo chamber whose CryoChamberTileEntity records the placing player as owner and takes
 * that player's skin. The block ticks that block entity through BlockHelper.getTicker.
 */
package selnenor.vault.block;

import selnenor.vault.block.entity.CryoChamberTileEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.util.BlockHelper;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;

/**
 * A cryo chamber, owned by the player who places it and showing that player's skin.
 */
public class CryoChamberBlock extends Block implements EntityBlock {
	public CryoChamberBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76279_).m_60913_(3.0F, 3600000.0F).m_60955_());
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new CryoChamberTileEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		return BlockHelper.getTicker(type, ModBlocks.CRYO_CHAMBER_TILE_ENTITY, CryoChamberTileEntity::tick);
	}

	@Override
	public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		// Runs only on the server and only for a player placer; any other placer leaves the
		// chamber with no owner or skin set here.
		if (!level.m_5776_() && placer instanceof Player player && level.m_7702_(pos) instanceof CryoChamberTileEntity tile) {
			tile.setOwner(player.m_142081_());
			tile.getSkin().updateSkin(player.m_36316_().getName());
			// sendUpdates comes last, after both owner and skin have been set on the block entity.
			tile.sendUpdates();
		}
	}
}
