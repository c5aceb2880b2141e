/*
 * Builds the companion incubator window as a fixed 176 × 166 area. It holds a nine-slice
 * background, the menu's title, the player inventory's name and the container's slots, each placed
 * through translateWorldSpatial. m_7933_ closes the screen on key code 256 or a matching key
 * mapping and passes every other key to the parent.
 */
package selnenor.vault.client.gui.screen;

import com.mojang.blaze3d.platform.InputConstants;

import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.NineSliceElement;
import selnenor.vault.client.gui.framework.element.SlotsElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.container.CompanionIncubatorContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Inventory;

public class CompanionIncubatorScreen extends AbstractElementContainerScreen<CompanionIncubatorContainer> implements MenuAccess<CompanionIncubatorContainer> {

    public CompanionIncubatorScreen(CompanionIncubatorContainer menu, Inventory inv, Component title) {
        super(menu, inv, title, ScreenRenderers.getImmediate(), ScreenTooltipRenderer::create);

        // Set before the elements below, which read f_97726_ and f_97727_ for the background size
        // and the label position.
        this.f_97726_ = 176;
        this.f_97727_ = 166;

        // A z of -1 keeps the background under the labels at z 2.
        this.addElement(new NineSliceElement(
                Spatials.positionXYZ(0, 0, -1).size(this.f_97726_, this.f_97727_),
                ScreenTextures.DEFAULT_WINDOW_BACKGROUND)
                .layout(this.translateWorldSpatial()));
        this.addElement(new LabelElement(Spatials.positionXYZ(8, 6, 2),
                title.m_6881_().m_130948_(Style.f_131099_.m_178520_(0xFF404040)),
                LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
        MutableComponent inventoryName = inv.m_5446_().m_6881_();
        inventoryName.m_130948_(Style.f_131099_.m_178520_(0xFF404040));
        // With f_97727_ at 166, this puts the inventory label at y 72.
        this.addElement(new LabelElement(Spatials.positionXYZ(8, this.f_97727_ - 94, 2),
                inventoryName,
                LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
        this.addElement(new SlotsElement(this)
                .layout(this.translateWorldSpatial()));

    }

    @Override
    public boolean m_7933_(int pKeyCode, int pScanCode, int pModifiers) {
        // The key code and scan code are combined into a key so it can be tested against the
        // mapping f_92092_.
        InputConstants.Key mouseKey = InputConstants.m_84827_(pKeyCode, pScanCode);
        if (pKeyCode == 256 || Minecraft.m_91087_().f_91066_.f_92092_.isActiveAndMatches(mouseKey)) {
            // Returns true after m_7379_, so the caller treats the key as consumed.
            this.m_7379_();
            return true;
        }

        return super.m_7933_(pKeyCode, pScanCode, pModifiers);
    }
}
