/*
 * Shows a full-screen credits page: a background image stretched over the whole screen with the
 * mod logo drawn centred near the top. The constructor fixes the GUI size and the logo element
 * from the window size at that moment. The render override draws the background first and then
 * lets the element screen draw its elements over it.
 */
package selnenor.vault.client.gui.screen.credits;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.VaultMod;
import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.TextureAtlasElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.TextComponent;

import org.jetbrains.annotations.NotNull;

public class DeveloperCredits extends AbstractElementScreen {

    public DeveloperCredits() {
        // Unlike the map screen, this screen uses the buffered renderer.
        super(new TextComponent("Developer Credits"), ScreenRenderers.getBuffered(), ScreenTooltipRenderer::create);

        // The GUI size and the logo position read the scaled window size once, here in the
        // constructor, so they keep the values it had at construction.
        int screenWidth = Minecraft.m_91087_().m_91268_().m_85445_();
        int screenHeight = Minecraft.m_91087_().m_91268_().m_85446_();
        this.setGuiSize(Spatials.size(screenWidth, screenHeight));

        double logoWidth = 128.0;
        // The logo element takes integer sizes, so the casts below truncate this height to 27 and
        // the width stays 128.
        double logoHeight = 27.4424242424;

        // The logo is centred horizontally, 10 pixels from the top. With screenWidth = 400, x = 200 -
        // 64 = 136.
        this.addElement(new TextureAtlasElement<>(Spatials.positionXY((int) (screenWidth/2 - logoWidth/2), 10)
                .size((int) logoWidth, (int) logoHeight), ScreenTextures.VAULT_HUNTERS_LOGO));
    }

    @Override
    public void m_6305_(@NotNull PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // The shader, the background texture in slot 0 and a colour of all ones are set before the
        // blit, so the image is drawn with that colour.
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, VaultMod.id("textures/gui/title/bg.png"));
        RenderSystem.m_157429_(1, 1, 1, 1);
        // The whole 1920 by 1080 texture region is scaled onto the screen's width and height
        // fields, so the image fills the screen at any window size.
        this.m_93160_(poseStack, 0, 0, this.f_96543_, this.f_96544_, 0, 0, 1920, 1080, 1920, 1080);
        // The elements are drawn after the background so the logo is painted on top of it.
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

}
