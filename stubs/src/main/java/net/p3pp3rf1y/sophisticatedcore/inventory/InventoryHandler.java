// Stand-in for the Sophisticated Core API: the slots of a storage.
package net.p3pp3rf1y.sophisticatedcore.inventory;

import net.minecraftforge.items.ItemStackHandler;

public class InventoryHandler extends ItemStackHandler {
    public InventoryHandler(int size) {
        super(size);
    }
}
