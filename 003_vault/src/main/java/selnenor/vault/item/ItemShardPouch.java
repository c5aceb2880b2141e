package selnenor.vault.item;

import selnenor.vault.init.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * A pouch for unique shards (what recycled gear gives), opened from the inventory.
 */
public class ItemShardPouch extends PouchItem {
	public ItemShardPouch(ResourceLocation id) {
		super(id, 3);
	}

	@Override
	public boolean accepts(ItemStack stack) {
		return stack.m_41720_() == ModItems.UNIQUE_SHARD;
	}
}
