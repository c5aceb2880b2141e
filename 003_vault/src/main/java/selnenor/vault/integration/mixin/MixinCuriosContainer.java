/*
 * Replaces the Curios container's scrolling so curio slots flow into several columns, whose height
 * comes from the config, with no more than 8 rows shown at once. scrollToIndex rebuilds every slot
 * past the first 46 from the visible curio handlers, places rows inside the scroll window and
 * moves the others off-screen. calculateMaxColumnSize repeats the same column wrapping so that
 * canScroll and scrollTo agree with the layout. The last scroll index is a private field of the
 * target, read and written by reflection. scrollTo compares against it to skip rebuilds that
 * change nothing, and on the local side it also sends the new index to the server by reflection.
 */
package selnenor.vault.integration.mixin;

import selnenor.vault.init.ModConfigs;
import selnenor.vault.mixin.AccessorAbstractContainerMenu;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;
import top.theillusivec4.curios.common.inventory.CosmeticCurioSlot;
import top.theillusivec4.curios.common.inventory.CurioSlot;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

@Mixin(value = {CuriosContainer.class}, remap = false)
public abstract class MixinCuriosContainer extends InventoryMenu {
   // Shadowed from the target; each rebuild in scrollToIndex sets it to false.
   @Shadow(remap = false)
   private boolean cosmeticColumn;

   private MixinCuriosContainer(Inventory playerInventory, boolean isLocalWorld, Player player) {
      super(playerInventory, isLocalWorld, player);
   }

   @Overwrite
   public void scrollToIndex(int scrollIndex) {
      CuriosContainer self = (CuriosContainer) (Object) this;
      self.curiosHandler
         .ifPresent(
            capability -> {
               ICuriosItemHandler curios = capability;
               this.cosmeticColumn = false;
               Map<String, ICurioStacksHandler> curioMap = curios.getCurios();
               int maxSlotsPerColumn = ModConfigs.CURIOS_GUI.getMaxSlotsPerColumn();
               // The visible window never exceeds 8 rows, whatever the config says: with 12 slots
               // per column, 8 rows show and 4 scroll.
               int maxVisiblePerColumn = Math.min(maxSlotsPerColumn, 8);
               int maxColumnSize = this.calculateMaxColumnSize(curioMap, maxSlotsPerColumn);
               // Worked case: tallest column 12, window 8 gives a max index of 4; a requested 7
               // clamps to 4 and a requested -1 clamps to 0.
               int maxScrollIndex = Math.max(0, maxColumnSize - maxVisiblePerColumn);
               int startingRow = Math.max(0, Math.min(scrollIndex, maxScrollIndex));
               // The slot list, the f_38841_ list and the remote-slot list are all cut back to
               // their first 46 entries together, so they stay the same length when invokeAddSlot
               // appends the curio slots again.
               self.f_38839_.subList(46, self.f_38839_.size()).clear();
               self.f_38841_.subList(46, self.f_38841_.size()).clear();
               ((AccessorAbstractContainerMenu)self).getRemoteSlots().subList(46, ((AccessorAbstractContainerMenu)self).getRemoteSlots().size()).clear();
               int column = 0;
               int rowInColumn = 0;
   
               // Slots flow across curio types in the map's iteration order, and a column wraps
               // once rowInColumn reaches the configured maximum, so one type can span two
               // columns.
               for (String identifier : curioMap.keySet()) {
                  ICurioStacksHandler stacksHandler = curioMap.get(identifier);
                  IDynamicStackHandler stackHandler = stacksHandler.getStacks();
                  if (stacksHandler.isVisible()) {
                     for (int slotInType = 0; slotInType < stackHandler.getSlots(); slotInType++) {
                        if (rowInColumn >= maxSlotsPerColumn) {
                           column++;
                           rowInColumn = 0;
                        }
   
                        // Each column sits 20 pixels further left. Example: column 1, row 3,
                        // startingRow 0 gives x = -38 and y = 12 + 54 = 66.
                        int xPosition = -18 - column * 20;
                        int yPosition = 12 + (rowInColumn - startingRow) * 18;
                        // The window is applied to row indices within each column, so all columns
                        // scroll together by the same startingRow.
                        boolean inVisibleRange = rowInColumn >= startingRow && rowInColumn < startingRow + maxVisiblePerColumn;
                        // rows scrolled out of view are moved off-screen
                        int actualY = inVisibleRange ? yPosition : -1000;
                        ((AccessorAbstractContainerMenu)self)
                           .invokeAddSlot(new CurioSlot(self.player, stackHandler, slotInType, identifier, xPosition, actualY, stacksHandler.getRenders()));
                        if (stacksHandler.hasCosmetic()) {
                           // Each cosmetic slot sits 19 pixels left of its curio slot (-37 against
                           // -18) at the same y, so both slots scroll together.
                           int xCosmetic = -37 - column * 20;
                           IDynamicStackHandler cosmeticHandler = stacksHandler.getCosmeticStacks();
                           ((AccessorAbstractContainerMenu)self)
                              .invokeAddSlot(new CosmeticCurioSlot(self.player, cosmeticHandler, slotInType, identifier, xCosmetic, actualY));
                        }
   
                        rowInColumn++;
                     }
                  }
               }
   
               // Recorded after the rebuild so that the next scrollTo sees this index as current
               // and does not rebuild again.
               this.updateLastScrollIndex(self, startingRow);
               self.m_38946_();
            }
         );
   }

   // True only when the tallest column is taller than the visible window. With a config of 10, ten
   // slots make one column of 10, which is more than 8, so this returns true. With a config of 8
   // or less, no column can be taller than the window. A container without the capability returns
   // false.
   @Overwrite
   public boolean canScroll() {
      CuriosContainer self = (CuriosContainer) (Object) this;
      int maxSlotsPerColumn = ModConfigs.CURIOS_GUI.getMaxSlotsPerColumn();
      int visiblePerColumn = Math.min(maxSlotsPerColumn, 8);
      return self.curiosHandler
         .map(
            capability -> {
               ICuriosItemHandler curios = capability;
               int maxColumnSize = this.calculateMaxColumnSize(curios.getCurios(), maxSlotsPerColumn);
               return maxColumnSize > visiblePerColumn;
            }
         )
         .orElse(false);
   }

   @Overwrite
   public void scrollTo(float scrollPosition) {
      CuriosContainer self = (CuriosContainer) (Object) this;
      self.curiosHandler.ifPresent(capability -> {
         ICuriosItemHandler curios = capability;
         int maxSlotsPerColumn = ModConfigs.CURIOS_GUI.getMaxSlotsPerColumn();
         int visiblePerColumn = Math.min(maxSlotsPerColumn, 8);
         int maxColumnSize = this.calculateMaxColumnSize(curios.getCurios(), maxSlotsPerColumn);
         int maxScrollRange = Math.max(0, maxColumnSize - visiblePerColumn);
         // Maps a 0..1 position onto the index range by rounding. Example: 0.6 × 4 = 2.4, plus
         // 0.5, truncates to 2. The result is then clamped so that positions outside 0..1 stay in
         // range.
         int newScrollIndex = (int)((double)(scrollPosition * maxScrollRange) + 0.5);
         newScrollIndex = Math.max(0, Math.min(newScrollIndex, maxScrollRange));
         // The slots are rebuilt and a packet is sent only when the index actually changes.
         if (newScrollIndex != this.getLastScrollIndex(self)) {
            this.scrollToIndex(newScrollIndex);

            // on the client, tell the server about the new scroll index via reflection
            try {
               Field isLocalWorldField = CuriosContainer.class.getDeclaredField("isLocalWorld");
               isLocalWorldField.setAccessible(true);
               boolean isLocalWorld = isLocalWorldField.getBoolean(self);
               if (isLocalWorld) {
                  Class<?> networkHandlerClass = Class.forName("top.theillusivec4.curios.common.network.NetworkHandler");
                  Object networkInstance = networkHandlerClass.getField("INSTANCE").get(null);
                  Class<?> cPacketScrollClass = Class.forName("top.theillusivec4.curios.common.network.client.CPacketScroll");
                  // The packet is built from the container's f_38840_ and the new index, matching
                  // the two-int constructor looked up by reflection.
                  Object packet = cPacketScrollClass.getConstructor(int.class, int.class).newInstance(self.f_38840_, newScrollIndex);
                  Class<?> packetDistributorClass = Class.forName("net.minecraftforge.network.PacketDistributor");
                  Object serverDistributor = packetDistributorClass.getField("SERVER").get(null);
                  Object distributorTarget = serverDistributor.getClass().getMethod("noArg").invoke(serverDistributor);
                  // send is looked up using the runtime class of the distributor target. Any
                  // failure in this block is caught and ignored, so the local rebuild stays in
                  // place even when no packet is sent.
                  networkInstance.getClass().getMethod("send", distributorTarget.getClass(), Object.class).invoke(networkInstance, distributorTarget, packet);
               }
            } catch (Exception e) {
            }
         }
      });
   }

   private void updateLastScrollIndex(CuriosContainer container, int index) {
      try {
         Field lastScrollIndexField = CuriosContainer.class.getDeclaredField("lastScrollIndex");
         lastScrollIndexField.setAccessible(true);
         lastScrollIndexField.setInt(container, index);
      } catch (Exception e) {
      }
   }

   private int getLastScrollIndex(CuriosContainer container) {
      try {
         Field lastScrollIndexField = CuriosContainer.class.getDeclaredField("lastScrollIndex");
         lastScrollIndexField.setAccessible(true);
         return lastScrollIndexField.getInt(container);
      } catch (Exception e) {
         // When reflection fails this reports 0, so scrollTo treats index 0 as the current
         // position.
         return 0;
      }
   }

   // Must wrap columns exactly as scrollToIndex does, or scrolling limits stop matching the placed
   // slots. Example: max 5, visible types with 3 and 4 slots make columns of 5 and 2, so this
   // returns 5.
   private int calculateMaxColumnSize(Map<String, ICurioStacksHandler> curioMap, int maxSlotsPerColumn) {
      int currentColumnSize = 0;
      int maxColumnSize = 0;

      for (ICurioStacksHandler handler : curioMap.values()) {
         if (handler.isVisible()) {
            IDynamicStackHandler stacks = handler.getStacks();

            for (int i = 0; i < stacks.getSlots(); i++) {
               if (currentColumnSize >= maxSlotsPerColumn) {
                  maxColumnSize = Math.max(maxColumnSize, currentColumnSize);
                  currentColumnSize = 0;
               }

               currentColumnSize++;
            }
         }
      }

      return Math.max(maxColumnSize, currentColumnSize);
   }
}
