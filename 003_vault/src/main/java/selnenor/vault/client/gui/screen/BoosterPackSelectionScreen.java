/*
 * Shows each outcome stored on a booster pack stack as a clickable column and sends the clicked
 * column's index to the server. m_7856_ builds one CardSection per outcome in a centred row. Each
 * section draws its item enlarged, optionally the card's entry texts below it, and a tooltip while
 * hovered. A click sends BoosterPackSelectionMessage with that index and then calls m_7379_, so
 * indexes follow the order of BoosterPackItem.getOutcomes.
 */
package selnenor.vault.client.gui.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import selnenor.vault.client.gui.helper.ScreenDrawHelper;
import selnenor.vault.client.gui.helper.UIHelper;
import selnenor.vault.client.util.ClientScheduler;
import selnenor.vault.core.card.Card;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.init.ModOptions;
import selnenor.vault.item.BoosterPackItem;
import selnenor.vault.item.CardItem;
import selnenor.vault.network.message.BoosterPackSelectionMessage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class BoosterPackSelectionScreen extends Screen {

    /**
     * Read once in the constructor; each section's index is its position in this list.
     */
    private final List<ItemStack> outcomes;

    /** Opens the choice of the pack's outcomes; kept here so that the item's class names no client class a server lacks. */
    public static void open(ItemStack stack) {
        Minecraft.m_91087_().m_91152_(new BoosterPackSelectionScreen(stack));
    }

    public BoosterPackSelectionScreen(ItemStack stack) {
        super(new TextComponent("Booster Pack Selection"));
        this.outcomes = BoosterPackItem.getOutcomes(stack);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        float width = 56;
        int padding = 10;
        // Total width of columns and gaps, used to centre the row: three outcomes give 3 × 56 + 2
        // × 10 = 188, so column i starts at half of f_96543_ minus 94 plus i × 66.
        float spanX = width * this.outcomes.size() + (this.outcomes.size() - 1) * padding;

        for (int i = 0; i < this.outcomes.size(); i++) {
            ItemStack outcome = this.outcomes.get(i);
            float x = (this.f_96543_ / 2f - spanX / 2f + i * (width) + i * padding);
            this.m_142416_(new CardSection(i, outcome, (int) x, 0, (int) width, this.f_96544_));
        }
    }

    @Override
    public void m_6305_(PoseStack matrixStack, int pMouseX, int pMouseY, float pPartialTick) {
        this.m_7333_(matrixStack);
        super.m_6305_(matrixStack, pMouseX, pMouseY, pPartialTick);
    }

    public class CardSection extends Button {

        private final int index;
        private final ItemStack stack;

        public CardSection(int index, ItemStack stack, int x, int y, int width, int height) {
            super(x, y, width, height, new TextComponent(""), Button::m_5691_);
            this.index = index;
            this.stack = stack;
        }

        @Override
        public void m_6303_(PoseStack matrixStack, int mouseX, int mouseY, float partialTicks) {
            // While m_198029_() holds, the column's full bounds get a faint 0x22cccccc fill before
            // the item is drawn over it.
            if (this.m_198029_()) {
                RenderSystem.m_69478_();
                ScreenDrawHelper.draw(
                        VertexFormat.Mode.QUADS,
                        DefaultVertexFormat.f_85815_,
                        buf -> ScreenDrawHelper.rect(buf, matrixStack)
                                .at(this.f_93620_, this.f_93621_)
                                .dim(this.f_93618_, this.f_93619_)
                                .color(0x22cccccc)
                                .drawColored()
                );
            }


            float scale = 4;
            matrixStack.m_85836_();
            // Moves to the column centre, scales by 4 and steps back 8 units, so a 16-unit square
            // drawn at the origin ends up 64 units wide and centred on the column.
            matrixStack.m_85837_(f_93620_ + f_93618_ / 2f, f_93621_ + f_93619_ / 2f, 0);
            matrixStack.m_85841_(scale, scale, 1);
            matrixStack.m_85837_(-8, -8, 0);
            // The item call takes no matrixStack, so the local transform is multiplied into the
            // RenderSystem stack and applied; popping and applying again afterwards restores that
            // stack.
            PoseStack posestack = RenderSystem.m_157191_();
            posestack.m_85836_();
            posestack.m_166854_(matrixStack.m_85850_().m_85861_());
            RenderSystem.m_157182_();
            Minecraft.m_91087_().m_91291_().m_115123_(this.stack, 0, 0);
            posestack.m_85849_();
            RenderSystem.m_157182_();
            // Returns to unit scale at the item's top-left corner, then offsets by half of
            // m_5711_() and shrinks to 0.75 for the text.
            matrixStack.m_85841_(1f / scale, 1f / scale, 1);
            matrixStack.m_85837_(this.m_5711_() / 2, 0, 0);
            matrixStack.m_85841_(0.75f, 0.75f, 1);

            // Render text effect info
            if (ModOptions.SHOW_UNBOXING_DETAILS.getValue()) {
                List<Component> components = new ArrayList<>();
                Card card = CardItem.getCard(stack);
                // Each entry appends its lines, given the current list size, the client tick and
                // the card tier; nothing is drawn if no entry adds any.
                card.getEntries().forEach(entry -> {
                    entry.addText(components, components.size(), TooltipFlag.Default.NORMAL, ClientScheduler.INSTANCE.getTick(), card.getTier());
                });

                if (!components.isEmpty()) {
                    matrixStack.m_85836_();
                    int yOffset = 0;
                    // (4 + 2) × 16 = 96 units at 0.75 scale is 72 screen units, which puts the
                    // text 8 units below the 64-unit item.
                    matrixStack.m_85837_(0, (scale + 2) * 16, 0);

                    for (Component comp : components) {
                        matrixStack.m_85836_();

                        matrixStack.m_85837_(0, yOffset, 0);

                        // draw wrapped

                        final int thisLines = UIHelper.renderCenteredWrappedCenterAlignText(matrixStack, comp, this.m_5711_(), 0);

                        // Advances by the wrapped line count times f_92710_ plus a 4-unit gap, so
                        // a two-line entry pushes the next one down by 2 × f_92710_ + 4.
                        yOffset += thisLines * Minecraft.m_91087_().f_91062_.f_92710_ + 4;
                        matrixStack.m_85849_();
                    }

                    matrixStack.m_85849_();
                }
            }

            matrixStack.m_85849_();


            // Half-open test against the section's rectangle, run after the pose is popped; the
            // tooltip is drawn last so it sits over the column.
            if (mouseX >= this.f_93620_ && mouseX < this.f_93620_ + this.f_93618_ && mouseY >= this.f_93621_ && mouseY < this.f_93621_ + this.f_93619_) {
                BoosterPackSelectionScreen.this.m_6057_(matrixStack, stack, mouseX, mouseY);
            }
        }

        @Override
        public void m_5691_() {
            // Sends the column index rather than the stack, then calls m_7379_ on the outer
            // screen.
            ModNetwork.CHANNEL.sendToServer(new BoosterPackSelectionMessage(this.index));
            BoosterPackSelectionScreen.this.m_7379_();
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
