package selnenor.vault.block;

import selnenor.vault.block.entity.VaultPortalTileEntity;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.ClassicPortalLogic;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultFactory;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.network.message.ServerboundRebirthMessage;
import selnenor.vault.util.BlockHelper;
import selnenor.vault.world.data.ServerVaults;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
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

	/**
	 * A player walking in enters the crystal's vault: made from the crystal the first time (the
	 * portal then keeps its id) and joined as a runner after that, at the vault's start position.
	 */
	@Override
	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
		if (!(entity instanceof ServerPlayer player) || !(level.m_7702_(pos) instanceof VaultPortalTileEntity portal) || portal.getData().isEmpty()) return;
		CrystalData crystal = portal.getData().get();
		UUID vaultId = crystal.getProperties().getVaultId();
		Optional<Vault> open = vaultId != null ? ServerVaults.get(vaultId) : Optional.of(ServerVaults.add(VaultFactory.create(Version.latest(), crystal, player)));
		if (vaultId == null) {
			crystal.getProperties().setVaultId(open.get().get(Vault.ID));
			portal.setCrystalData(crystal);
		}
		open.ifPresent(vault -> ServerboundRebirthMessage.join(vault, player, ClassicPortalLogic.getEntryPos(vault)));
	}
}
