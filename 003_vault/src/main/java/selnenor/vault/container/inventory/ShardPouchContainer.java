package selnenor.vault.container.inventory;

import selnenor.vault.init.ModContainers;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.PouchItem;

import net.minecraft.world.entity.player.Inventory;

/**
 * The shard pouch's menu: its shard slots above the player's inventory.
 */
public class ShardPouchContainer extends PouchContainer {
	public ShardPouchContainer(int windowId, Inventory inventory, int pouchSlot) {
		super(ModContainers.SHARD_POUCH_CONTAINER, windowId, inventory, pouchSlot, (PouchItem) ModItems.SHARD_POUCH);
	}
}
