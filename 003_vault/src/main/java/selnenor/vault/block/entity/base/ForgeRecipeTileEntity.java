/*
 * Base for crafting tables: a nine-slot container that marks the entity changed on edits and
 * reports itself usable only while this entity is still at its position. Block saving and item
 * retention use the same tag layout: a Size entry plus the item list. addInventoryTooltip reads
 * that layout back from an item's tag. Subclasses supply the block entity type, and the default
 * menu is a one-row chest.
 */
package selnenor.vault.block.entity.base;

import selnenor.vault.block.entity.base.InventoryRetainerTileEntity.ContentDisplayInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A crafting table's block entity: one row of nine input slots kept with the block, opened as a
 * menu, and kept on the dropped item.
 */
public abstract class ForgeRecipeTileEntity extends BlockEntity implements net.minecraft.world.MenuProvider, InventoryRetainerTileEntity {
	private static final int TOOLTIP_DISPLAY_COUNT = 5;

	protected final SimpleContainer inventory = new SimpleContainer(9) {
		@Override
		public void m_6596_() {
			ForgeRecipeTileEntity.this.m_6596_();
		}

		@Override
		public boolean m_6542_(Player player) {
			// There is no distance check here, only that the level still has this entity at its
			// position.
			return ForgeRecipeTileEntity.this.f_58857_ != null && ForgeRecipeTileEntity.this.f_58857_.m_7702_(ForgeRecipeTileEntity.this.f_58858_) == ForgeRecipeTileEntity.this;
		}
	};

	protected ForgeRecipeTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	public SimpleContainer getInventory() {
		return this.inventory;
	}

	public static ContentDisplayInfo addInventoryTooltip(ItemStack stack, CompoundTag nbt) {
		// Shows at most TOOLTIP_DISPLAY_COUNT entries, five, from the items stored in the tag.
		return InventoryRetainerTileEntity.displayContents(TOOLTIP_DISPLAY_COUNT, list -> list.addAll(readItems(nbt)));
	}

	private static NonNullList<ItemStack> readItems(CompoundTag nbt) {
		// Size sets the list length first. ContainerHelper then fills only the slots its entries
		// name, leaving the rest empty.
		NonNullList<ItemStack> items = NonNullList.m_122780_(nbt.m_128451_("Size"), ItemStack.f_41583_);
		ContainerHelper.m_18980_(nbt, items);
		return items;
	}

	@Override
	public void storeInventoryContents(CompoundTag compound) {
		NonNullList<ItemStack> items = NonNullList.m_122780_(this.inventory.m_6643_(), ItemStack.f_41583_);
		for (int i = 0; i < items.size(); i++) {
			items.set(i, this.inventory.m_8020_(i));
		}
		// Size is stored because ContainerHelper's item list skips empty slots and records no
		// length.
		compound.m_128405_("Size", items.size());
		ContainerHelper.m_18973_(compound, items);
	}

	@Override
	public void loadInventoryContents(CompoundTag compound) {
		// Clearing first empties any slot the tag does not list. At most nine entries are copied,
		// so a larger stored Size is cut off.
		this.inventory.m_6211_();
		NonNullList<ItemStack> items = readItems(compound);
		for (int i = 0; i < Math.min(items.size(), this.inventory.m_6643_()); i++) {
			this.inventory.m_6836_(i, items.get(i));
		}
	}

	@Override
	public void clearInventoryContents() {
		this.inventory.m_6211_();
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		this.loadInventoryContents(tag);
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		this.storeInventoryContents(tag);
	}

	@Override
	public Component m_5446_() {
		return this.m_58900_().m_60734_().m_49954_();
	}

	@Override
	public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
		// One row of nine slots over the shared inventory; subclasses may return their own menu
		// instead.
		return new ChestMenu(MenuType.f_39957_, containerId, playerInventory, this.inventory, 1);
	}
}
