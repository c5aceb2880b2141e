/*
 * Builds the crafting menu for a personal vault block. It records the player's id and data entry,
 * then looks up the block entity. When it is a PersonalVaultTileEntity, it adds 36 player
 * inventory slots, then one oversized slot per slot of the tile's inventory arranged in columns of
 * three, then a recipe output slot. Vault slot 0 accepts only crystals and slot 1 only echo gems.
 * getRecipe builds the ingredient list for a greed tier, and getResultSlot locates the output
 * slot.
 */
package selnenor.vault.container;

import selnenor.vault.block.entity.PersonalVaultTileEntity;
import selnenor.vault.container.oversized.OverSizedSlotContainer;
import selnenor.vault.container.oversized.OverSizedTabSlot;
import selnenor.vault.container.slot.RecipeOutputSlot;
import selnenor.vault.container.slot.TabSlot;
import selnenor.vault.init.ModContainers;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModSlotIcons;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.world.data.PersonalVaultData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PersonalVaultCraftingContainer extends OverSizedSlotContainer {
   private final UUID playerId;
   private final PersonalVaultData.Entry dataEntry;
   private final PersonalVaultTileEntity tileEntity;
   protected final BlockPos pos;

   public PersonalVaultCraftingContainer(int windowId, Player player, BlockPos pos) {
      super(ModContainers.PERSONAL_VAULT_CRAFTING_CONTAINER, windowId, player);
      this.playerId = player.m_142081_();
      this.dataEntry = PersonalVaultData.getEntry(this.playerId);
      this.pos = pos;
      BlockEntity tile = player.f_19853_.m_7702_(this.pos);
      if (tile instanceof PersonalVaultTileEntity) {
         PersonalVaultTileEntity te = (PersonalVaultTileEntity)tile;
         this.tileEntity = te;
         this.addPlayerInventorySlots(player);
         this.addCraftingSlots();
      } else {
         this.tileEntity = null;
      }
   }

   private void addPlayerInventorySlots(Player player) {
      int invX = 8;
      int invY = 158;

      for (int row = 0; row < 3; row++) {
         for (int col = 0; col < 9; col++) {
            this.m_38897_(new TabSlot(player.m_150109_(), col + row * 9 + 9, invX + col * 18, invY + row * 18));
         }
      }

      for (int hotbarSlot = 0; hotbarSlot < 9; hotbarSlot++) {
         this.m_38897_(new TabSlot(player.m_150109_(), hotbarSlot, invX + hotbarSlot * 18, invY + 58));
      }
   }

   private void addCraftingSlots() {
      Container invContainer = this.tileEntity.getInventory();

      for (int invSlot = 0; invSlot < invContainer.m_6643_(); invSlot++) {
         // Slots fill column by column: invSlot / 3 picks the column and invSlot % 3 the row. For
         // example, invSlot 4 lands in column 1, row 1, drawn at (38, 69).
         int x = 20 + invSlot / 3 * 18;
         int y = 51 + invSlot % 3 * 18;
         OverSizedTabSlot slot = new OverSizedTabSlot(invContainer, invSlot, x, y);
         if (invSlot == 0) {
            slot.setBackground(InventoryMenu.f_39692_, ModSlotIcons.CRYSTAL_NO_ITEM);
            slot.setFilter(stack -> stack.m_41720_() instanceof VaultCrystalItem);
         } else if (invSlot == 1) {
            slot.setBackground(InventoryMenu.f_39692_, ModSlotIcons.COINS_NO_ITEM);
            slot.setFilter(stack -> stack.m_41720_() == ModItems.ECHO_GEM);
         }

         this.m_38897_(slot);
      }

      // The column count is the slot count divided by three, rounded up. For example, 7 slots give
      // 3 columns, so the output sits at x = 20 + 54 + 100 = 174.
      int slotWidth = Mth.m_14167_(invContainer.m_6643_() / 3.0F);
      this.m_38897_(new RecipeOutputSlot(this.tileEntity.getResultContainer(), 0, 20 + slotWidth * 18 + 100, 60));
   }

   @Override
   public ItemStack m_7648_(Player player, int pIndex) {
      ItemStack itemstack = ItemStack.f_41583_;
      Slot slot = this.f_38839_.get(pIndex);
      if (slot.m_6657_()) {
         ItemStack slotStack = slot.m_7993_();
         itemstack = slotStack.m_41777_();
         // A player slot first tries every vault slot from 36 to the end, including the output; on
         // success the copy is returned immediately.
         if (pIndex >= 0 && pIndex < 36) {
            if (this.moveOverSizedItemStackTo(slotStack, slot, 36, this.f_38839_.size(), false)) {
               return itemstack;
            }
         }

         // When the vault refuses the stack, main inventory moves to the hotbar and the hotbar to
         // main; vault slots move back into 0 to 35.
         if (pIndex >= 0 && pIndex < 27) {
            if (!this.moveOverSizedItemStackTo(slotStack, slot, 27, 36, false)) {
               return ItemStack.f_41583_;
            }
         } else if (pIndex >= 27 && pIndex < 36) {
            if (!this.moveOverSizedItemStackTo(slotStack, slot, 0, 27, false)) {
               return ItemStack.f_41583_;
            }
         } else if (!this.moveOverSizedItemStackTo(slotStack, slot, 0, 36, false)) {
            return ItemStack.f_41583_;
         }

         if (slotStack.m_41613_() == 0) {
            slot.m_5852_(ItemStack.f_41583_);
         } else {
            slot.m_6654_();
         }

         // An unchanged count returns the empty stack, telling the caller that nothing moved;
         // otherwise the take callback runs for the moved stack.
         if (slotStack.m_41613_() == itemstack.m_41613_()) {
            return ItemStack.f_41583_;
         }

         slot.m_142406_(player, slotStack);
      }

      return itemstack;
   }

   public boolean m_6875_(Player player) {
      if (this.tileEntity == null) {
         return false;
      } else {
         // Validity is decided by the tile's crafting-specific check, not a plain distance test.
         return this.tileEntity.craftingInventoryStillValid(player);
      }
   }

   public BlockPos getBlockPos() {
      return this.pos;
   }

   public PersonalVaultTileEntity getTileEntity() {
      return this.tileEntity;
   }

   public static List<ItemStack> getRecipe(Player player, final int greedTier) {
      // The echo gem count scales linearly: tier 3 needs one vault crystal and 12 echo gems, and
      // tier 0 asks for a stack of 0 gems.
      final int echoGemCount = 4 * greedTier;
      // The double-brace initializer returns an anonymous ArrayList subclass prefilled with the
      // crystal, then the gems.
      return new ArrayList<ItemStack>() {
         {
            this.add(new ItemStack(ModItems.VAULT_CRYSTAL, 1));
            this.add(new ItemStack(ModItems.ECHO_GEM, echoGemCount));
         }
      };
   }

   public Slot getResultSlot() {
      // Returns the first RecipeOutputSlot in slot order, falling back to the last slot, which is
      // where addCraftingSlots puts the output.
      return this.f_38839_
         .stream()
         .filter(slot -> slot instanceof RecipeOutputSlot)
         .findFirst()
         .orElseGet(() -> this.m_38853_(this.f_38839_.size() - 1));
   }
}
