/*
 * Draws a button that reads "Regret", a vault gold item icon and "x" followed by the cost, laid
 * out as one row centred in the button. The background comes from two halves of the widget
 * texture, so both ends of the texture are kept at any button width. The offsets shift only the
 * item icon, because each text x subtracts offsetX back out.
 */
package selnenor.vault.client.gui.screen.player.element;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.util.ItemRenderHelper;
import selnenor.vault.init.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class RegretButton extends Button {
    private final int regretAmount;
    private final Button.OnPress onPress;

    private final int offsetX;
    private final int offsetY;

    public RegretButton(int pX, int pY, int pWidth, int pHeight, int offsetX, int offsetY, int regretAmount, Button.OnPress onPress)
    {
        // The label is empty because the render override draws its own text and icon.
        super(pX, pY,pWidth, pHeight, TextComponent.f_131282_, onPress, f_93716_);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.regretAmount = regretAmount;
        this.onPress = onPress;
    }

    @Override
    public void m_6305_(PoseStack pPoseStack, int pMouseX, int pMouseY, float pPartialTick) {
        if (this.f_93624_) {
            // Hover uses half-open bounds, so the pixel just past the right or bottom edge is
            // outside.
            this.f_93622_ = pMouseX >= this.f_93620_ && pMouseY >= this.f_93621_ && pMouseX < this.f_93620_ + this.f_93618_ && pMouseY < this.f_93621_ + this.f_93619_;
            Minecraft minecraft = Minecraft.m_91087_();
            Font font = minecraft.f_91062_;
            RenderSystem.m_157427_(GameRenderer::m_172817_);
            RenderSystem.m_157456_(0, this.f_93617_);
            RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, this.f_93625_);
            // The returned index picks the texture row: the v offset is 46 plus 20 per row.
            int i = this.m_7202_(this.m_198029_());
            RenderSystem.m_69478_();
            RenderSystem.m_69453_();
            RenderSystem.m_69482_();
            this.m_93228_(pPoseStack, this.f_93620_, this.f_93621_, 0, 46 + i * 20, this.f_93618_ / 2, this.f_93619_);
            // The right half is taken from the end of the 200-wide texture row; for a width of 100
            // the left half uses u 0 to 50 and the right half u 150 to 200.
            this.m_93228_(pPoseStack, this.f_93620_ + this.f_93618_ / 2, this.f_93621_, 200 - this.f_93618_ / 2, 46 + i * 20, this.f_93618_ / 2, this.f_93619_);

            this.m_7906_(pPoseStack, minecraft, pMouseX, pMouseY);

            int regretTextWidth = font.m_92895_("Regret");
            int countTextWidth = font.m_92895_("x" + this.regretAmount);
            int itemWidth = 16;
            int gap = 4;

            // With "Regret" 30 pixels wide and "x5" 10 pixels wide, the row is 30 + 4 + 16 + 4 +
            // 10 = 64, so a 100-wide button starts it 18 pixels in.
            int fullWidth = regretTextWidth + gap + itemWidth + gap + countTextWidth;

            int startX = this.f_93620_ + this.offsetX + (this.f_93618_ - fullWidth) / 2;

            int textColor = this.getFGColor();
            // The y centres 8-pixel-high text: a 20-high button gives y plus 6. The alpha is
            // scaled to 0 to 255, rounded up and shifted into the top byte of the colour.
            font.m_92883_(
                    pPoseStack,
                    "Regret",
                    startX - this.offsetX,
                    this.f_93621_ + (this.f_93619_ - 8) / 2,
                    textColor | Mth.m_14167_(this.f_93625_ * 255.0F) << 24
            );

            // The stack count is clamped to 1 through 64, so an amount of 0 shows one item and 100
            // shows 64, while the text still shows the real amount.
            ItemStack vaultGoldStack = new ItemStack(ModBlocks.VAULT_GOLD, Math.max(1, Math.min(this.regretAmount, 64)));
            int itemX = startX + regretTextWidth + gap;

            // The icon is drawn 12 pixels right of its slot and then translated back by 8 in both
            // axes by the matrix callback.
            ItemRenderHelper.renderGuiItem(
                    vaultGoldStack,
                    itemX + 12,
                    this.f_93621_ + this.offsetY + this.f_93619_ / 2 + 4,
                    matrix -> matrix.m_85837_(-8, -8, 0)
            );

            int countX = itemX + itemWidth + gap;
            font.m_92883_(
                    pPoseStack,
                    "x" + regretAmount,
                    countX - this.offsetX,
                    this.f_93621_ + (this.f_93619_ - 8) / 2,
                    textColor | Mth.m_14167_(this.f_93625_ * 255.0F) << 24
            );
        }
    }
}
