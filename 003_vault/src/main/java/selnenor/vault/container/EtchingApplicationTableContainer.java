/*
 * Builds the menu for an etching application table. When the block entity at the position is an
 * EtchingApplicationTableTileEntity, it adds 36 player inventory slots (indices 0 to 35), a gear
 * input (36), an etching input (37) and an output (38). On the server, the output refuses pickup
 * when the player's greed tier is below the etching's tier. Taking the output consumes the table's
 * inputs and plays a sound. Shift-click routes etchings and gear straight to their input slots,
 * and a missing block entity leaves the menu slotless and invalid.
 */
package selnenor.vault.container;

import selnenor.vault.block.entity.EtchingApplicationTableTileEntity;
import selnenor.vault.container.slot.RecipeOutputSlot;
import selnenor.vault.container.slot.TabSlot;
import selnenor.vault.container.spi.AbstractElementContainer;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.item.VaultGearItem;
import selnenor.vault.init.ModContainers;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModSlotIcons;
import selnenor.vault.item.gear.EtchingItem;
import selnenor.vault.world.data.PlayerGreedTreeData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class EtchingApplicationTableContainer extends AbstractElementContainer {
   private final EtchingApplicationTableTileEntity tileEntity;
   private final BlockPos pos;

   public EtchingApplicationTableContainer(int windowId, Level world, BlockPos pos, Inventory playerInventory) {
      super(ModContainers.ETCHING_APPLICATION_TABLE_CONTAINER, windowId, playerInventory.f_35978_);
      this.pos = pos;
      BlockEntity te = world.m_7702_(this.pos);
      if (te instanceof EtchingApplicationTableTileEntity) {
         EtchingApplicationTableTileEntity table = (EtchingApplicationTableTileEntity)te;
         this.tileEntity = table;
      } else {
         this.tileEntity = null;
      }

      // Slots are only created when the table exists, so a menu without a table has no slots to
      // index.
      if (this.tileEntity != null) {
         this.initSlots(playerInventory);
      }
   }

   private void initSlots(Inventory playerInventory) {
      for (int row = 0; row < 3; row++) {
         for (int col = 0; col < 9; col++) {
            // Same main-inventory mapping as usual: indices 9 to 35 in three rows starting at y
            // 84, then hotbar indices 0 to 8 at y 142.
            this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
         }
      }

      for (int k = 0; k < 9; k++) {
         this.m_38897_(new Slot(playerInventory, k, 8 + k * 18, 142));
      }

      this.m_38897_(new TabSlot(this.tileEntity.getGearInput(), 0, 38, 36) {
         @Override
         public boolean m_5857_(ItemStack stack) {
            return stack.m_41720_() instanceof VaultGearItem;
         }
      });
      TabSlot etchingSlot = new TabSlot(this.tileEntity.getEtchingInput(), 0, 56, 36) {
         @Override
         public boolean m_5857_(ItemStack stack) {
            return stack.m_41720_() instanceof EtchingItem;
         }
      };
      etchingSlot.setBackground(InventoryMenu.f_39692_, ModSlotIcons.ETCHING_NO_ITEM);
      this.m_38897_(etchingSlot);
      this.m_38897_(new RecipeOutputSlot(this.tileEntity.getOutput(), 0, 118, 36) {
         @Override
         public boolean m_8010_(Player player) {
            // The tier check runs only on the server side with a ServerPlayer; elsewhere pickup
            // falls through to the base rule.
            if (!player.f_19853_.f_46443_ && player instanceof ServerPlayer) {
               ServerPlayer sPlayer = (ServerPlayer)player;
               ItemStack etchingStack = EtchingApplicationTableContainer.this.tileEntity.getEtchingStack();
               if (!etchingStack.m_41619_()) {
                  VaultGearData etchingData = VaultGearData.read(etchingStack);
                  // An etching with no greed tier attribute counts as tier 0. For example, an
                  // etching of tier 3 and a player of tier 2 makes pickup return false, while a
                  // player of tier 3 or higher passes.
                  int etchingTier = etchingData.getFirstValue(ModGearAttributes.GREED_TIER).orElse(0);
                  int playerGreedTier = PlayerGreedTreeData.get(sPlayer.m_183503_()).getGreedTier(sPlayer);
                  if (playerGreedTier < etchingTier) {
                     return false;
                  }
               }
            }

            return super.m_8010_(player);
         }

         @Override
         public void m_142406_(Player player, ItemStack stack) {
            // The base take logic runs first, then the inputs are consumed, then a sound plays at
            // volume 0.8 with a pitch between 1.2 and 1.5.
            super.m_142406_(player, stack);
            EtchingApplicationTableContainer.this.tileEntity.consumeResources();
            player.f_19853_
               .m_5594_(
                  null,
                  player.m_142538_(),
                  SoundEvents.f_11887_,
                  SoundSource.BLOCKS,
                  0.8F,
                  player.f_19853_.f_46441_.nextFloat() * 0.3F + 1.2F
               );
         }
      });
   }

   public BlockPos getPos() {
      return this.pos;
   }

   public EtchingApplicationTableTileEntity getTileEntity() {
      return this.tileEntity;
   }

   @Override
   public ItemStack m_7648_(Player playerEntity, int index) {
      Slot slot = this.f_38839_.get(index);
      if (!slot.m_6657_()) {
         return ItemStack.f_41583_;
      } else {
         ItemStack slotStack = slot.m_7993_();
         ItemStack oldStack = slotStack.m_41777_();
         // Hard-coded to match initSlots: 36 inventory slots plus two inputs put the output at 38,
         // so inserting a slot before it would break this routing.
         int outputSlot = 38;
         if (index == outputSlot) {
            // Taking the output by shift-click moves it to the player inventory and fires the take
            // callback, so the resources are consumed.
            if (!this.m_38903_(slotStack, 0, 36, false)) {
               return ItemStack.f_41583_;
            } else {
               slot.m_142406_(playerEntity, slotStack);
               return oldStack;
            }
         } else if (index == 36 || index == 37) {
            if (this.m_38903_(slotStack, 0, 36, false)) {
               if (slotStack.m_41619_()) {
                  slot.m_5852_(ItemStack.f_41583_);
               } else {
                  slot.m_6654_();
               }

               return oldStack;
            } else {
               return ItemStack.f_41583_;
            }
         } else {
            if (index >= 0 && index < 36) {
               // An etching from the player's slots goes to the etching input (37 only) and a gear
               // item to the gear input (36 only). A successful move returns right away.
               if (slotStack.m_41720_() instanceof EtchingItem && this.m_38903_(slotStack, 37, 38, false)) {
                  return oldStack;
               }

               if (slotStack.m_41720_() instanceof VaultGearItem && this.m_38903_(slotStack, 36, 37, false)) {
                  return oldStack;
               }

               // When no input accepts the item, main inventory (0 to 26) moves to the hotbar and
               // the hotbar moves to main.
               if (index < 27) {
                  if (!this.m_38903_(slotStack, 27, 36, false)) {
                     return ItemStack.f_41583_;
                  }
               } else if (!this.m_38903_(slotStack, 0, 27, false)) {
                  return ItemStack.f_41583_;
               }
            }

            if (slotStack.m_41613_() == 0) {
               slot.m_5852_(ItemStack.f_41583_);
            } else {
               slot.m_6654_();
            }

            // An unchanged count returns the empty stack, telling the caller that nothing moved.
            if (slotStack.m_41613_() == oldStack.m_41613_()) {
               return ItemStack.f_41583_;
            } else {
               slot.m_142406_(playerEntity, slotStack);
               return oldStack;
            }
         }
      }
   }

   public boolean m_6875_(Player player) {
      // False whenever no table block entity was found at construction.
      return this.tileEntity != null && this.tileEntity.stillValid(player);
   }
}
