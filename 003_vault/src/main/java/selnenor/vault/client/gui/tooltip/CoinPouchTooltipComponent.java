/*
 * Builds a tooltip section that shows a coin pouch's stacks as a row of item icons over slot
 * backgrounds. The constructor counts the stacks for which m_41619_ is false. Both size methods
 * return zero when that count is zero, so the section then takes no space. Rendering walks the
 * array twice, so every slot frame is drawn before any item.
 */
package selnenor.vault.client.gui.tooltip;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Arrays;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CoinPouchTooltipComponent implements ClientTooltipComponent {
   /**
    * The array is kept as given, and each index fixes its slot's horizontal position, so an entry
    * skipped by m_41619_ still leaves a gap in the row.
    */
   private final ItemStack[] containedStacks;
   private final int totalSlots;
   private final int filledSlots;

   public CoinPouchTooltipComponent(ItemStack[] containedStacks) {
      this.containedStacks = containedStacks;
      // This limit applies only to the background pass in the render method.
      this.totalSlots = 64;
      this.filledSlots = (int)Arrays.stream(containedStacks).filter(stack -> !stack.m_41619_()).count();
   }

   public int m_142103_() {
      if (this.filledSlots == 0) {
         return 0;
      } else {
         return 21;
      }
   }

   public int m_142069_(Font font) {
      if (this.filledSlots == 0) {
         return 0;
      } else {
         int slotSize = 16;
         int gap = 4;
         // The width is four 16-pixel slots plus three 4-pixel gaps plus one: 64 + 12 + 1 = 77.
         return slotSize * 4 + gap * 3 + 1;
      }
   }

   public void m_183452_(Font font, int x, int y, PoseStack poseStack, ItemRenderer itemRenderer, int blitOffset) {
      int slotSize = 16;
      int gap = 4;
      int slotPlusGap = slotSize + gap;
      RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
      RenderSystem.m_69478_();
      ResourceLocation SLOT_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/container/inventory.png");
      RenderSystem.m_157456_(0, SLOT_BACKGROUND);

      // Slot backgrounds first, then the items on top of them
      for (int i = 0; i < Math.min(this.containedStacks.length, this.totalSlots); i++) {
         ItemStack stack = this.containedStacks[i];
         if (!stack.m_41619_()) {
            // Slots step 20 pixels apart, so index 2 sits at x + 40.
            int slotX = x + i * slotPlusGap;
            // The frame is 18x18, cut from (7, 7) of the 256x256 texture and shifted up and left
            // by one so the 16-pixel item sits inside it.
            GuiComponent.m_93143_(poseStack, slotX - 1, y - 1, blitOffset, 7.0F, 7.0F, 18, 18, 256, 256);
         }
      }

      for (int i = 0; i < this.containedStacks.length; i++) {
         ItemStack stack = this.containedStacks[i];
         if (!stack.m_41619_()) {
            int slotX = x + i * slotPlusGap;
            itemRenderer.m_115203_(stack, slotX, y);
            itemRenderer.m_115174_(font, stack, slotX, y, null);
         }
      }
   }
}
