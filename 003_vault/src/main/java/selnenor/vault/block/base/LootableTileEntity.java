/*
 * A base for block entities that carry an optional loot table id saved under "LootTable".
 * Producing the items is left to subclasses through generateLoot, which can receive a null player.
 */
package selnenor.vault.block.base;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block entity whose loot is generated from a vault loot table (saved as "LootTable") when it is
 * opened.
 */
public abstract class LootableTileEntity extends BlockEntity {
	/**
	 * Stays null unless a loaded tag held "LootTable".
	 */
	@Nullable
	private ResourceLocation lootTable;

	protected LootableTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Nullable
	public ResourceLocation getLootTable() {
		return this.lootTable;
	}

	/**
	 * The player may be null, so subclasses must be able to produce loot without one.
	 */
	public abstract List<ItemStack> generateLoot(@Nullable ServerPlayer player);

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// A missing key resets the field to null, so a load replaces any earlier value instead of
		// keeping it.
		this.lootTable = tag.m_128441_("LootTable") ? new ResourceLocation(tag.m_128461_("LootTable")) : null;
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		// Nothing is written when the field is null, so an entity without a table still has none
		// after a reload.
		if (this.lootTable != null) {
			tag.m_128359_("LootTable", this.lootTable.toString());
		}
	}
}
