/*
 * Builds the catalyst tab of the personal vault: a 176x188 window with labels and item slots, a
 * second panel to its right that lists text from PersonalVaultScreen.getListText, and three
 * left-side tabs that call PersonalVaultScreen.changeTab with 1, 2 or 3 and the container's block
 * position. Locked catalyst slots get a disabled slot background and, when hovered, show the
 * slot's own tooltip instead of an item tooltip. The list text is read again and pushed into the
 * list element before every render, and escape or the inventory key closes the screen.
 */
package selnenor.vault.client.gui.screen.block;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.NineSliceElement;
import selnenor.vault.client.gui.framework.element.SlotsElement;
import selnenor.vault.client.gui.framework.element.TabElement;
import selnenor.vault.client.gui.framework.element.TextureAtlasElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.container.PersonalVaultCatalystContainer;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

public class PersonalVaultCatalystScreen extends AbstractElementContainerScreen<PersonalVaultCatalystContainer> {
    private static final int CATALYST_ROWS = 4;
    private final PersonalVaultListContainerElement listContainerElement;

    public PersonalVaultCatalystScreen(PersonalVaultCatalystContainer menu, Inventory inv, Component title) {
        super(menu, inv, title, ScreenRenderers.getImmediate(), ScreenTooltipRenderer::create);

        // Both fields are set before any element is added, because the background and side panel
        // sizes below read them.
        this.f_97726_ = 176;
        this.f_97727_ = 188;

        // z of -1 keeps the main background behind the slots and labels drawn at higher z.
        this.addElement(new NineSliceElement(Spatials.positionXYZ(0, 0, -1).size(this.f_97726_, this.f_97727_),
                ScreenTextures.DEFAULT_WINDOW_BACKGROUND).layout(this.translateWorldSpatial()));

        MutableComponent inventoryName = inv.m_5446_().m_6881_();
        inventoryName.m_130948_(Style.f_131099_.m_178520_(-12632257));

        // The inventory label sits 12 above the f_40221_ of slot 36 and at z 2, so it follows that
        // slot's position.
        this.addElement(new LabelElement(Spatials.positionXYZ(8, this.m_6262_().m_38853_(36).f_40221_ - 12, 2),
                inventoryName, LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));

        this.addElement(new LabelElement(Spatials.positionXY(8, 6),
                new TranslatableComponent("screen.the_vault.personal_vault_catalysts").m_130948_(Style.f_131099_.m_178520_(-12632257)),
                LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));

        this.addElement(new SlotsElement(Spatials.zero(), menu.f_38839_,
                slot -> {
                    // A locked CatalystSlot gets the disabled background; every other slot,
                    // catalyst or not, gets the normal inset one.
                    if (slot instanceof PersonalVaultCatalystContainer.CatalystSlot catalystSlot
                            && catalystSlot.locked()) {
                        return ScreenTextures.INSET_DISABLED_ITEM_SLOT_BACKGROUND;
                    }
                    return ScreenTextures.INSET_ITEM_SLOT_BACKGROUND;
                })
                .layout(this.translateWorldSpatial()));

        // The side panel starts at x 173, 3 pixels under the main window's right edge, and at z -2
        // it draws behind that window; it is 150 wide and 164 tall (188 - 24) from y 12.
        this.addElement(new NineSliceElement(Spatials.positionXYZ(this.f_97726_ - 3, 12, -2)
                .size(150, this.f_97727_ - 24), ScreenTextures.DEFAULT_WINDOW_BACKGROUND)
                .layout(this.translateWorldSpatial()));

        // The list sits 4 pixels inside the panel on the left and top (x 177, y 16) and is 142 by
        // 156 (188 - 8 - 24).
        this.listContainerElement = this.addElement(new PersonalVaultListContainerElement(Spatials.positionXY(this.f_97726_ + 1, 16)
                .size(142, this.f_97727_ - 8 - 24), PersonalVaultScreen.getListText())
                .layout(this.translateWorldSpatial()));

        // Tabs are spaced 30 pixels apart at y 10, 40 and 70, and each passes its own index to
        // changeTab.
        this.addElement(new TabElement(Spatials.positionXY(-24, 10),
                new TextureAtlasElement(ScreenTextures.TAB_BACKGROUND_LEFT),
                new TextureAtlasElement(Spatials.positionXY(5, 6), ScreenTextures.TAB_ICON_INSCRIPTION),
                () -> PersonalVaultScreen.changeTab(1, this.m_6262_().getBlockPos()))
                .layout(this.translateWorldSpatial()));

        // This is the current tab, so it uses the selected background and sits 4 pixels further
        // out (x -28, icon at 8) than the other two.
        this.addElement(new TabElement(Spatials.positionXY(-28, 40),
                new TextureAtlasElement(ScreenTextures.TAB_BACKGROUND_LEFT_SELECTED),
                new TextureAtlasElement(Spatials.positionXY(8, 6), ScreenTextures.TAB_ICON_CATALYST),
                () -> PersonalVaultScreen.changeTab(2, this.m_6262_().getBlockPos()))
                .layout(this.translateWorldSpatial()));

        this.addElement(new TabElement(Spatials.positionXY(-24, 70),
                new TextureAtlasElement(ScreenTextures.TAB_BACKGROUND_LEFT),
                new TextureAtlasElement(Spatials.positionXY(5, 6), ScreenTextures.TAB_ICON_CRYSTAL),
                () -> PersonalVaultScreen.changeTab(3, this.m_6262_().getBlockPos()))
                .layout(this.translateWorldSpatial()));
    }

    @Override
    public void m_6305_(@NotNull PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        if (this.listContainerElement != null) {
            // Refreshing before the superclass draws means the list shows the latest getListText
            // result each time the screen renders.
            this.listContainerElement.refresh(PersonalVaultScreen.getListText());
        }
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        // Tooltips are drawn after the superclass render so they appear above every element.
        this.renderTooltips(poseStack, mouseX, mouseY);
    }

    @Override
    protected boolean renderHoveredSlotTooltips(@NotNull PoseStack poseStack, int mouseX, int mouseY) {
        // The locked check comes first, so a locked slot shows its own tooltip even when it holds
        // an item.
        if (this.f_97734_ instanceof PersonalVaultCatalystContainer.CatalystSlot catalystSlot
                && catalystSlot.locked()) {
            this.m_169388_(poseStack, catalystSlot.getTooltip(), Optional.empty(), mouseX, mouseY);
            return true;
        }

        // Otherwise a hovered slot that passes m_6657_ shows its item's tooltip; false tells the
        // caller no tooltip was drawn.
        if (this.f_97734_ != null && this.f_97734_.m_6657_()) {
            this.m_6057_(poseStack, this.f_97734_.m_7993_(), mouseX, mouseY);
            return true;
        }

        return false;
    }

    @Override
    public boolean m_7933_(int pKeyCode, int pScanCode, int pModifiers) {
        InputConstants.Key mouseKey = InputConstants.m_84827_(pKeyCode, pScanCode);
        // Returning true consumes these keys before the superclass can handle them; other keys
        // fall through.
        if (pKeyCode == GLFW.GLFW_KEY_ESCAPE ||
                (Minecraft.m_91087_().f_91066_.f_92092_.isActiveAndMatches(mouseKey))) {
            // Always close on ESC or inventory key
            this.m_7379_();
            return true;
        }

        return super.m_7933_(pKeyCode, pScanCode, pModifiers);
    }
}
