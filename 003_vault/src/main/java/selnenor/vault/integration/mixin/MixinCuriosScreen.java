/*
 * Replaces how the Curios screen draws its background and tests for the scroll bar, to match the
 * multi-column container layout. Up to 4 curio panels of one shared height are drawn, sized from
 * the visible slot count and the configured column height. A scroll bar is drawn left of the last
 * panel when the container's canScroll is true, and cosmetic slots get their own backgrounds.
 * needsScrollBars and an injection right after init writes hasScrollBar both defer to canScroll,
 * so the screen and container agree on whether scrolling exists.
 */
package selnenor.vault.integration.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.init.ModConfigs;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.client.gui.CuriosScreen;
import top.theillusivec4.curios.common.inventory.CosmeticCurioSlot;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

@Mixin(value = {CuriosScreen.class}, remap = false)
public abstract class MixinCuriosScreen extends AbstractContainerScreen<CuriosContainer> {
   @Shadow
   @Final
   static ResourceLocation CURIO_INVENTORY;
   @Shadow
   @Final
   private static ResourceLocation CREATIVE_INVENTORY_TABS;
   @Shadow
   public boolean hasScrollBar;
   @Shadow
   private static float currentScroll;

   public MixinCuriosScreen(CuriosContainer menu, Inventory playerInventory, Component title) {
      super(menu, playerInventory, title);
   }

   @Overwrite
   protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
      // Nothing is drawn unless f_96541_ and its f_91074_ are both present; the curio lookup below
      // needs the latter.
      if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
         RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
         RenderSystem.m_157456_(0, f_97725_);
         int screenLeft = this.f_97735_;
         int screenTop = this.f_97736_;
         this.m_93228_(poseStack, screenLeft, screenTop, 0, 0, this.f_97726_, this.f_97727_);
         InventoryScreen.m_98850_(
            screenLeft + 51, screenTop + 75, 30, screenLeft + 51 - mouseX, screenTop + 75 - 50 - mouseY, this.f_96541_.f_91074_
         );
         CuriosApi.getCuriosHelper()
            .getCuriosHandler(this.f_96541_.f_91074_)
            .ifPresent(
               capability -> {
                  ICuriosItemHandler handler = capability;
                  int totalSlots = handler.getVisibleSlots();
                  // With no visible curio slots, no panel or scroll bar is drawn.
                  if (totalSlots > 0) {
                     int maxSlotsPerColumn = ModConfigs.CURIOS_GUI.getMaxSlotsPerColumn();
                     int maxVisiblePerColumn = Math.min(maxSlotsPerColumn, 8);
                     // Example: config 12 and 20 slots give 8 visible rows and ceil(20/12) = 2
                     // columns, each 7 + 8 × 18 = 151 pixels tall.
                     int visibleRows = Math.min(maxVisiblePerColumn, Math.min(totalSlots, maxSlotsPerColumn));
                     int neededColumns = (int)Math.ceil((double)totalSlots / maxSlotsPerColumn);
                     int maxDisplayableColumns = 4;
                     // No more than 4 panels are drawn; slots that fall into a fifth column get no
                     // panel.
                     int displayColumns = Math.min(maxDisplayableColumns, neededColumns);
                     int uniformColumnHeight = 7 + visibleRows * 18;
                     RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
                     RenderSystem.m_157456_(0, CURIO_INVENTORY);
   
                     for (int columnIndex = 0; columnIndex < displayColumns; columnIndex++) {
                        int textureXOffset = 0;
                        int panelWidth = 27;
                        int columnXOffset = -26 - columnIndex * 20;
                        // The wider cosmetic panel comes from texture x 92 and is shifted 19
                        // pixels left, matching the offset the container gives cosmetic slots.
                        if (this.f_97732_.hasCosmeticColumn()) {
                           textureXOffset = 92;
                           panelWidth = 46;
                           columnXOffset -= 19;
                        }
   
                        this.m_93228_(
                           poseStack, screenLeft + columnXOffset, screenTop + 4, textureXOffset, 0, panelWidth, uniformColumnHeight
                        );
                        // A 7-pixel bottom cap from texture row 151 is drawn right below the body,
                        // closing off the panel at whatever height it has.
                        this.m_93228_(
                           poseStack,
                           screenLeft + columnXOffset,
                           screenTop + 4 + uniformColumnHeight,
                           textureXOffset,
                           151,
                           panelWidth,
                           7
                        );
                     }
   
                     if (this.f_97732_.canScroll()) {
                        // Places the bar 16 pixels left of the leftmost drawn panel. Example: 2
                        // columns give screenLeft - 26 - 20 - 16 = screenLeft - 62.
                        int scrollBarX = screenLeft - 26 - (displayColumns - 1) * 20 - 16;
                        if (this.f_97732_.hasCosmeticColumn()) {
                           scrollBarX -= 19;
                        }
   
                        this.m_93228_(poseStack, scrollBarX, screenTop + 4, 27, 0, 23, 158);
                        RenderSystem.m_157456_(0, CREATIVE_INVENTORY_TABS);
                        this.m_93228_(
                           poseStack, scrollBarX + 8, screenTop + 12 + (int)(127.0F * currentScroll), 232, 0, 12, 15
                        );
                     }
   
                     for (Slot slot : this.f_97732_.f_38839_) {
                        if (slot instanceof CosmeticCurioSlot) {
                           // The background is drawn 1 pixel up and left of the slot position so
                           // the 18-pixel frame surrounds the 16-pixel slot.
                           int slotX = this.f_97735_ + slot.f_40220_ - 1;
                           int slotY = this.f_97736_ + slot.f_40221_ - 1;
                           RenderSystem.m_157456_(0, CURIO_INVENTORY);
                           this.m_93228_(poseStack, slotX, slotY, 138, 0, 18, 18);
                        }
                     }
                  }
               }
            );
      }
   }

   // The hit box lines up with the drawn thumb column. Example: 2 columns give a left edge of
   // screenLeft - 54, which equals scrollBarX + 8 in the drawing code; the box is 14 wide and 139
   // tall, starting 12 below the screen top.
   @Overwrite
   private boolean inScrollBar(double mouseX, double mouseY) {
      if (!this.hasScrollBar) {
         return false;
      } else {
         int maxSlotsPerColumn = ModConfigs.CURIOS_GUI.getMaxSlotsPerColumn();
         // A player without the curio capability counts as 0 slots, which gives 0 columns in the
         // position math below.
         int totalSlots = CuriosApi.getCuriosHelper()
            .getCuriosHandler(this.f_96541_.f_91074_)
            .<Integer>map(capability -> capability.getVisibleSlots())
            .orElse(0);
         int neededColumns = (int)Math.ceil((double)totalSlots / maxSlotsPerColumn);
         int maxDisplayableColumns = 4;
         int displayColumns = Math.min(maxDisplayableColumns, neededColumns);
         int screenLeft = this.f_97735_;
         int screenTop = this.f_97736_;
         int scrollBarLeft = screenLeft - 34 - (displayColumns - 1) * 20;
         int scrollBarTop = screenTop + 12;
         int scrollBarRight = scrollBarLeft + 14;
         int scrollBarBottom = scrollBarTop + 139;
         // Moves both edges by the same 19 pixels that the drawing code uses for the cosmetic
         // layout.
         if (this.f_97732_.hasCosmeticColumn()) {
            scrollBarRight -= 19;
            scrollBarLeft -= 19;
         }
   
         return mouseX >= (double)scrollBarLeft
            && mouseY >= (double)scrollBarTop
            && mouseX < (double)scrollBarRight
            && mouseY < (double)scrollBarBottom;
      }
   }

   @Overwrite
   private boolean needsScrollBars() {
      return this.f_97732_.canScroll();
   }

   // Runs after init's write to hasScrollBar and replaces that value with canScroll; both method
   // names are listed so the target is matched under either name.
   @Inject(
      method = {"init", "m_7856_"},
      at = {@At(
         value = "FIELD",
         target = "Ltop/theillusivec4/curios/client/gui/CuriosScreen;hasScrollBar:Z",
         shift = At.Shift.AFTER
      )}
   )
   private void fixScrollBarDetection(CallbackInfo ci) {
      // Leaves the value from init in place when f_96541_ or its f_91074_ is missing.
      if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
         this.hasScrollBar = this.f_97732_.canScroll();
      }
   }
}
