// Stand-in for the Sophisticated Storage API: the contents of a storage block or of its item.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public class StorageWrapper implements IStorageWrapper {
    private final InventoryHandler inventory;

    public StorageWrapper(int slots) {
        this.inventory = new InventoryHandler(slots);
    }

    @Override
    public InventoryHandler getInventoryHandler() {
        return inventory;
    }

    /** Nothing else holds a copy of the contents here. */
    @Override
    public void onContentsNbtUpdated() {
    }
}
