/*
 * Builds the coin pouch window from framework elements: a nine-slice background, the container's
 * slots, and two labels coloured 0xFF3F3F3F. All of them are laid out relative to a 176 × 166 gui
 * area. m_6305_ then runs m_7333_, the parent's drawing and m_7025_ in that order.
 */
package selnenor.vault.client.gui.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.NineSliceElement;
import selnenor.vault.client.gui.framework.element.SlotsElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.container.inventory.CoinPouchContainer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.player.Inventory;

public class CoinPouchScreen extends AbstractElementContainerScreen<CoinPouchContainer> {
    public CoinPouchScreen(CoinPouchContainer container, Inventory inventory, Component title) {
        super(container, inventory, title, ScreenRenderers.getImmediate(), ScreenTooltipRenderer::create);
        // The size is set before any element is added, since each layout lambda below reads gui to
        // place or size itself.
        this.setGuiSize(Spatials.size(176, 166));

        // The background takes a copy of the gui size, so it fills the whole area and follows its
        // position.
        this.addElement(new NineSliceElement(this.getGuiSpatial(), ScreenTextures.DEFAULT_WINDOW_BACKGROUND)
                .layout((screen, gui, parent, world) -> world.translateXY(gui)
                        .size(Spatials.copy(gui))));

        this.addElement(new SlotsElement(this)
                .layout((screen, gui, parent, world) -> world.positionXY(gui)));

        // The inventory name label sits at (8, 72) relative to the gui origin.
        MutableComponent inventoryName = inventory.m_5446_().m_6881_();
        inventoryName.m_130948_(Style.f_131099_.m_178520_(0xFF3F3F3F));
        this.addElement(new LabelElement(Spatials.positionXY(8, 72), inventoryName, LabelTextStyle.defaultStyle())
                .layout((screen, gui, parent, world) -> world.translateXY(gui)));

        // The title label sits at (8, 7), above the slots.
        MutableComponent pouchTitle = new TextComponent("Coin Pouch").m_130940_(ChatFormatting.DARK_GRAY);
        pouchTitle.m_130948_(Style.f_131099_.m_178520_(0xFF3F3F3F));
        this.addElement(new LabelElement(Spatials.positionXY(8, 7), pouchTitle, LabelTextStyle.defaultStyle())
                .layout((screen, gui, parent, world) -> world.translateXY(gui)));
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
        // m_7333_ runs before super so the elements draw over it, and m_7025_ runs after so its
        // output lands on top of the slots and labels.
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTicks);
        this.m_7025_(poseStack, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
        // Only delegates; no extra drawing happens here.
        super.m_7286_(poseStack, partialTicks, mouseX, mouseY);
    }
}
