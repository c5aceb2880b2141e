/*
 * Lists the occupied slots of a Sophisticated Storage shulker box item as item accesses. Each one
 * is built with storageAccess.chain and carries a setter that writes a replacement stack back into
 * that exact slot. getShulkerBoxItemAccess reads the box's storage-wrapper capability to find the
 * slots. setShulkerBoxItem is the write side: it goes through the same capability, replaces the
 * slot and reports whether the write happened.
 */
package selnenor.vault.integration;

import selnenor.vault.util.InventoryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.item.CapabilityStorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.item.ShulkerBoxItem;

public class IntegrationSS {
   private IntegrationSS() {
   }

   /**
    * if the ItemAccess points to a ShulkerBox Item,
    * then this method returns a list of ItemAccess-es
    * that request the contents of the container.
    */
   public static List<InventoryUtil.ItemAccess> getShulkerBoxItemAccess(final InventoryUtil.ItemAccess storageAccess) {
      // Items that are not shulker boxes get an empty, immutable list rather than null.
      if (!(storageAccess.getItem() instanceof ShulkerBoxItem)) {
         return Collections.emptyList();
      }
      return storageAccess.getStack()
            .getCapability(CapabilityStorageWrapper.getCapabilityInstance())
            .map(capability -> {
               StorageWrapper wrapper = (StorageWrapper) capability;
               List<InventoryUtil.ItemAccess> accesses = new ArrayList<>();
               InventoryHandler invHandler = wrapper.getInventoryHandler();
               for (int slot = 0; slot < invHandler.getSlots(); slot++) {
                  ItemStack slotStack = invHandler.getStackInSlot(slot);
                  // Slots where m_41619_ returns true are skipped, so a position in the returned
                  // list does not equal a slot number; the slot travels in the setter instead.
                  if (!slotStack.m_41619_()) {
                     // The lambda needs an effectively final copy of the loop counter; without it
                     // the setter could not capture the slot.
                     int finalSlot = slot;
                     accesses.add(storageAccess.chain(
                           slotStack,
                           (container, newStack) -> IntegrationSS.setShulkerBoxItem(container, newStack, finalSlot)
                     ));
                  }
               }
               return accesses;
            })
            .orElse(Collections.emptyList());
   }

   public static boolean setShulkerBoxItem(final ItemStack container, final ItemStack toInsert, final int slotId) {
      // A stack without the storage-wrapper capability yields false and nothing is written.
      return container.getCapability(CapabilityStorageWrapper.getCapabilityInstance()).map(capability -> {
         StorageWrapper wrapper = (StorageWrapper) capability;
         IStorageWrapper storageWrapper = wrapper;
         InventoryHandler invHandler = storageWrapper.getInventoryHandler();
         // A slot index past the current slot count returns false without touching the inventory.
         if (slotId >= invHandler.getSlots()) {
            return false;
         } else {
            invHandler.setStackInSlot(slotId, toInsert);
            // Runs only after the slot write, so the wrapper is told about contents that already
            // include the new stack.
            storageWrapper.onContentsNbtUpdated();
            return true;
         }
      }).orElse(false);
   }
}
