/*
 * Extends the chest block entity with one saved flag, VaultCrate, which is read and written
 * alongside the chest's own data. Loading is the only place in this class that sets it.
 */
package selnenor.vault.block.entity;

import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A unique crate's 27 slots. A crate marked as a vault crate ("VaultCrate") opens no menu.
 */
public class BreakableCrateTileEntity extends ChestBlockEntity {
	private boolean vaultCrate;

	public BreakableCrateTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.UNIQUE_CRATE_TILE_ENTITY, pos, state);
	}

	public boolean isVaultCrate() {
		return this.vaultCrate;
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// A missing key loads as false.
		this.vaultCrate = tag.m_128471_("VaultCrate");
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128379_("VaultCrate", this.vaultCrate);
	}
}
