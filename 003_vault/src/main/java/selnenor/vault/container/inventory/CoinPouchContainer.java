package selnenor.vault.container.inventory;

import selnenor.vault.init.ModContainers;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.PouchItem;

import net.minecraft.world.entity.player.Inventory;

/**
 * The coin pouch's menu: its coin slots above the player's inventory.
 */
public class CoinPouchContainer extends PouchContainer {
	public CoinPouchContainer(int windowId, Inventory inventory, int pouchSlot) {
		super(ModContainers.COIN_POUCH_CONTAINER, windowId, inventory, pouchSlot, (PouchItem) ModItems.COIN_POUCH);
	}
}
