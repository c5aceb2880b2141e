package selnenor.vault.block;

import selnenor.vault.block.entity.VaultPortalTileEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.util.BlockHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Material;

import org.jetbrains.annotations.Nullable;

/**
 * The portal a vault crystal opens: unbreakable, see-through, holding the crystal in its block
 * entity, which ticks on both sides.
 */
public class VaultPortalBlock extends BaseEntityBlock implements EntityBlock {
	public VaultPortalBlock() {
		super(BlockBehaviour.Properties.m_60939_(Material.f_76275_).m_60913_(-1.0F, 3600000.0F).m_60955_());
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new VaultPortalTileEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
		return BlockHelper.getTicker(type, ModBlocks.VAULT_PORTAL_TILE_ENTITY, VaultPortalTileEntity::tick);
	}
}
