// Stand-in for the Sophisticated Core API: a storage's contents.
package net.p3pp3rf1y.sophisticatedcore.api;

import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public interface IStorageWrapper {
    InventoryHandler getInventoryHandler();

    /** Told after the contents were written from outside. */
    void onContentsNbtUpdated();
}
