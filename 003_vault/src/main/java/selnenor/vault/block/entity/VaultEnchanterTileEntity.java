/*
 * Holds the enchanter's single input slot and a single-slot emerald store whose size limit is
 * raised to nine stacks. Both containers mark the block entity changed on any edit, so their
 * contents get saved. The entity is also its own menu provider, handing the level and position to
 * its container. stillValid tells whether a player may keep using it.
 */
package selnenor.vault.block.entity;

import selnenor.vault.container.VaultEnchanterContainer;
import selnenor.vault.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The vault enchanter's input slot and its oversized emerald store (up to 9 stacks), kept with
 * the block.
 */
public class VaultEnchanterTileEntity extends BlockEntity implements MenuProvider {
	private final SimpleContainer inventory = new SimpleContainer(1) {
		@Override
		public void m_6596_() {
			VaultEnchanterTileEntity.this.m_6596_();
		}
	};
	private final SimpleContainer emeraldInventory = new SimpleContainer(1) {
		@Override
		public int m_6893_() {
			// 576 items, nine stacks of 64, fit in the one slot.
			return 64 * 9;
		}

		@Override
		public void m_6596_() {
			VaultEnchanterTileEntity.this.m_6596_();
		}
	};

	public VaultEnchanterTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.VAULT_ENCHANTER_TILE_ENTITY, pos, state);
	}

	public SimpleContainer getInventory() {
		return this.inventory;
	}

	public SimpleContainer getEmeraldInventory() {
		return this.emeraldInventory;
	}

	public boolean stillValid(Player player) {
		// Valid only while this same block entity is still at its position and the player's
		// squared distance to the block centre is at most 64, that is, within 8 blocks.
		return this.f_58857_ != null && this.f_58857_.m_7702_(this.f_58858_) == this
				&& player.m_20275_(this.f_58858_.m_123341_() + 0.5, this.f_58858_.m_123342_() + 0.5, this.f_58858_.m_123343_() + 0.5) <= 64.0;
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		this.inventory.m_6836_(0, ItemStack.m_41712_(tag.m_128469_("Input")));
		this.emeraldInventory.m_6836_(0, ItemStack.m_41712_(tag.m_128469_("Emeralds")));
		// The stack tag stores its count in a byte, which is too small for up to 576. The int
		// Amount written on save is set back here so the full count survives a reload.
		this.emeraldInventory.m_8020_(0).m_41764_(tag.m_128469_("Emeralds").m_128451_("Amount"));
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128365_("Input", this.inventory.m_8020_(0).m_41739_(new CompoundTag()));
		CompoundTag emeralds = this.emeraldInventory.m_8020_(0).m_41739_(new CompoundTag());
		emeralds.m_128405_("Amount", this.emeraldInventory.m_8020_(0).m_41613_());
		tag.m_128365_("Emeralds", emeralds);
	}

	@Override
	public Component m_5446_() {
		return this.m_58900_().m_60734_().m_49954_();
	}

	@Override
	public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
		return new VaultEnchanterContainer(containerId, this.f_58857_, this.f_58858_, inventory);
	}
}
