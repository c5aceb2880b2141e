/*
 * Builds the interactive menu for a crystal workbench block. The constructor fetches the block
 * entity at the given position. When it is a CrystalWorkbenchTileEntity, the constructor tells it
 * the player opened it and adds slots in a fixed order: 27 main-inventory slots, 9 hotbar slots,
 * the crystal input at index 36, then 60 hidden ingredient slots, then six ring slots, and the
 * output slot last (index 103). The shift-click routing in m_7648_ depends on that order. Closing
 * the menu calls onClose on the same entity. If no matching entity is found, no slots are added,
 * the entity stays null and the menu reports itself invalid.
 */
package selnenor.vault.container;

import selnenor.vault.block.entity.CrystalWorkbenchTileEntity;
import selnenor.vault.container.oversized.OverSizedSlotContainer;
import selnenor.vault.container.slot.RecipeOutputSlot;
import selnenor.vault.container.slot.TabSlot;
import selnenor.vault.init.ModContainers;
import selnenor.vault.init.ModSlotIcons;
import selnenor.vault.item.InfusedCatalystItem;
import selnenor.vault.item.InscriptionItem;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.util.Vec2i;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CrystalWorkbenchContainer extends OverSizedSlotContainer {
   private final CrystalWorkbenchTileEntity entity;
   private final BlockPos pos;

   public CrystalWorkbenchContainer(int windowId, Level world, BlockPos pos, Player player) {
      super(ModContainers.CRYSTAL_MODIFICATION_STATION_CONTAINER, windowId, player);
      this.pos = pos;
      // A missing or different block entity leaves the menu with zero slots and a null entity,
      // which the later null checks rely on.
      BlockEntity te = world.m_7702_(this.pos);
      if (te instanceof CrystalWorkbenchTileEntity) {
         CrystalWorkbenchTileEntity entity = (CrystalWorkbenchTileEntity)te;
         this.entity = entity;
         this.entity.onOpen(player);

         for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
               // Inventory index col + row * 9 + 9 covers main-inventory indices 9 to 35; for
               // example, row 1, col 2 gives index 20 drawn at (166, 124).
               this.m_38897_(new TabSlot(player.m_150109_(), col + row * 9 + 9, 130 + col * 18, 106 + row * 18));
            }
         }

         for (int k = 0; k < 9; k++) {
            // Hotbar indices 0 to 8 sit on one row below the main grid.
            this.m_38897_(new TabSlot(player.m_150109_(), k, 130 + k * 18, 164));
         }

         this.m_38897_(new TabSlot(this.entity.getInput(), 0, 172, 47) {
            @Override
            public boolean m_5857_(ItemStack stack) {
               // Only crystal items are accepted, and only when their CrystalData properties are
               // not marked unmodifiable; each candidate stack is parsed to decide.
               return stack.m_41720_() instanceof VaultCrystalItem && !CrystalData.read(stack).getProperties().isUnmodifiable();
            }
         }.setBackground(ModSlotIcons.CRYSTAL_NO_ITEM));

         // Ingredient slots are placed off-screen
         for (int i = 0; i < 20; i++) {
            for (int col = 0; col < 3; col++) {
               // Container indices i * 3 + col run from 0 to 59, and the x offset of -999 keeps
               // every one of these slots outside the visible screen.
               this.m_38897_(new TabSlot(this.entity.getIngredients(), i * 3 + col, -999 + col * 18, 50 + i * 18) {
                  @Override
                  public boolean m_5857_(ItemStack stack) {
                     return stack.m_41720_() instanceof InfusedCatalystItem || stack.m_41720_() instanceof InscriptionItem;
                  }
               });
            }
         }

         this.entity.getUniqueIngredients().m_6643_();
         // Six fixed points run clockwise around (171, 46), starting from the top; array position
         // i is bound to unique-ingredient container index i.
         Vec2i[] uniqueIngredientsOrdered = new Vec2i[]{
            new Vec2i(171, 18), new Vec2i(196, 32), new Vec2i(196, 60), new Vec2i(171, 74), new Vec2i(146, 60), new Vec2i(146, 32)
         };

         for (int index = 0; index < uniqueIngredientsOrdered.length; index++) {
            // A copy of the loop counter is needed because the anonymous slot below captures it,
            // and Java only allows effectively final locals to be captured.
            int finalIndex = index;
            Vec2i pos2 = uniqueIngredientsOrdered[index];
            this.m_38897_(new CrystalWorkbenchContainer.CrystalWorkbenchSlot(this.entity.getUniqueIngredients(), finalIndex, pos2.getX() + 1, pos2.getY() + 1) {
               @Override
               public boolean m_5857_(ItemStack stack) {
                  // Placement rules are delegated to the unique-ingredient container's per-index
                  // check, so each ring slot enforces whatever that container allows at its index.
                  return CrystalWorkbenchContainer.this.entity.getUniqueIngredients().m_7013_(finalIndex, stack);
               }
            }.setBackground(this.getUniqueSlotBackground(index)));
         }

         // Added last, so it is always the final slot; m_7648_ finds it as size - 1.
         this.m_38897_(new RecipeOutputSlot(this.entity.getOutput(), 0, 254, 46) {
            @Override
            public void m_142406_(Player player, ItemStack stack) {
               // On taking the result, the base behaviour runs first, then the workbench consumes
               // its inputs for this player, then a sound plays at volume 0.6 with a random pitch
               // between 1.7 and 2.0.
               super.m_142406_(player, stack);
               CrystalWorkbenchContainer.this.entity.consumeResources(player);
               player.f_19853_
                  .m_5594_(
                     null,
                     player.m_142538_(),
                     SoundEvents.f_11671_,
                     SoundSource.BLOCKS,
                     0.6F,
                     player.f_19853_.f_46441_.nextFloat() * 0.3F + 1.7F
                  );
            }
         }.setBackground(InventoryMenu.f_39692_, ModSlotIcons.CRYSTAL_NO_ITEM));
      } else {
         this.entity = null;
      }
   }

   /**
    * Spaces slotCount points evenly on a circle, with angle 0 on the +x axis and angles increasing
    * with screen y. For example, center (0, 0), radius 10 and 4 slots give (10, 0), (0, 10), (-10,
    * 0), (0, -10) after rounding. A slotCount of 0 yields an empty list, and a negative count
    * makes the ArrayList constructor throw.
    */
   public static List<Vec2i> generateCircle(int centerX, int centerY, int radius, int slotCount) {
      List<Vec2i> positions = new ArrayList<>(slotCount);
      double angleStep = Math.PI * 2 / slotCount;

      for (int i = 0; i < slotCount; i++) {
         double angle = i * angleStep;
         int x = centerX + (int)Math.round(radius * Math.cos(angle));
         int y = centerY + (int)Math.round(radius * Math.sin(angle));
         positions.add(new Vec2i(x, y));
      }

      return positions;
   }

   private ResourceLocation getUniqueSlotBackground(int ingredientIndex) {
      // Ring positions 0 to 3 get an icon; positions 4, 5 and any other index get null.
      return switch (ingredientIndex) {
         case 0 -> ModSlotIcons.SEAL_NO_ITEM;
         case 1 -> ModSlotIcons.AUGMENT_NO_ITEM;
         case 2 -> ModSlotIcons.CAPSTONE_NO_ITEM;
         case 3 -> ModSlotIcons.SIGIL_NO_ITEM;
         case 4 -> null;
         case 5 -> null;
         default -> null;
      };
   }

   public BlockPos getPos() {
      return this.pos;
   }

   public CrystalWorkbenchTileEntity getEntity() {
      return this.entity;
   }

   /**
    * Delegates straight to the entity, so it must only be called when the block entity was found.
    */
   public int getFirstCursedIngredient() {
      return this.entity.getFirstCursedIngredient();
   }

   /**
    * Output slot: the result moves into the player inventory (0 to 36), then the take callback
    * consumes the inputs. Player slots (0 to 35): first try the workbench slots 36 up to but
    * excluding the output; if that succeeds, the copy is returned at once. Otherwise main
    * inventory moves to the hotbar and the hotbar to main. Any other workbench slot empties back
    * into slots 0 to 36.
    */
   @Override
   public ItemStack m_7648_(Player player, int index) {
      Slot slot = this.f_38839_.get(index);
      if (!slot.m_6657_()) {
         return ItemStack.f_41583_;
      } else {
         ItemStack slotStack = slot.m_7993_();
         ItemStack itemstack = slotStack.m_41777_();
         int outputSlot = this.f_38839_.size() - 1;
         if (index == outputSlot) {
            if (!this.moveOverSizedItemStackTo(slotStack, slot, 0, 36, false)) {
               return ItemStack.f_41583_;
            }

            slot.m_142406_(player, slotStack);
         } else if (index < 0 || index >= 36 || !this.moveOverSizedItemStackTo(slotStack, slot, 36, outputSlot, false)) {
            if (index >= 0 && index < 27) {
               if (!this.moveOverSizedItemStackTo(slotStack, slot, 27, 36, false)) {
                  return ItemStack.f_41583_;
               }
            } else if (index >= 27 && index < 36) {
               if (!this.moveOverSizedItemStackTo(slotStack, slot, 0, 27, false)) {
                  return ItemStack.f_41583_;
               }
            } else if (!this.moveOverSizedItemStackTo(slotStack, slot, 0, 36, false)) {
               return ItemStack.f_41583_;
            }

            // A fully moved stack is replaced with the empty stack; a partial move only marks the
            // slot changed.
            if (slotStack.m_41613_() == 0) {
               slot.m_5852_(ItemStack.f_41583_);
            } else {
               slot.m_6654_();
            }

            // Returning the empty stack when the count did not change tells the caller that
            // nothing moved.
            if (slotStack.m_41613_() == itemstack.m_41613_()) {
               return ItemStack.f_41583_;
            }

            slot.m_142406_(player, slotStack);
         }

         return itemstack;
      }
   }

   public boolean m_6875_(Player player) {
      // A menu built without a matching block entity is never valid.
      return this.entity != null && this.entity.stillValid(this.player);
   }

   @Override
   public void m_6877_(Player player) {
      // Runs the base close logic first, then releases the entity, pairing with the onOpen call in
      // the constructor.
      super.m_6877_(player);
      if (this.entity != null) {
         this.entity.onClose(player);
      }
   }

   /**
    * Adds no behaviour to TabSlot; it only gives the ring slots their own subtype.
    */
   public static class CrystalWorkbenchSlot extends TabSlot {
      public CrystalWorkbenchSlot(Container container, int slot, int x, int y) {
         super(container, slot, x, y);
      }
   }
}
