package selnenor.vault.client.gui.screen.player;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.screen.player.legacy.SplitTabContent;
import selnenor.vault.client.gui.screen.player.legacy.TabContent;
import selnenor.vault.client.gui.screen.player.legacy.tab.split.dialog.PrestigePowersDialog;
import selnenor.vault.client.gui.screen.player.legacy.tab.split.pan.PrestigePowersPanRegion;
import selnenor.vault.container.NBTElementContainer;
import selnenor.vault.skill.tree.PrestigeTree;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.player.Inventory;

/**
 * A skills screen tab for the prestige tree, shown as tab 5 under the title "Prestige Powers". Its
 * tab content is a split view pairing a powers dialog with a panning region that is given that
 * dialog. The point overlay shows knowledge points.
 */
public class PrestigePowersElementContainerScreen extends SkillsElementContainerScreen<PrestigeTree> {
    public static final int TAB_INDEX = 5;

    public PrestigePowersElementContainerScreen(NBTElementContainer<PrestigeTree> container, Inventory inventory, Component title) {
        super(container, inventory, title, ScreenRenderers.getImmediate());
    }  

    @Override
    public int getTabIndex() {
        return TAB_INDEX;
    }

    @Override
    public MutableComponent getTabTitle() {
        return new TextComponent("Prestige Powers");
    }

    @Override
    public TabContent getTabContent() {
        // The dialog is created first because the pan region needs it; each call builds a fresh
        // dialog and region.
        PrestigePowersDialog prestigePowersDialog = new PrestigePowersDialog(getSkillTree(), this);
        PrestigePowersPanRegion prestigePowersPanningContent = new PrestigePowersPanRegion(prestigePowersDialog, this);
        return new SplitTabContent(this, prestigePowersDialog, prestigePowersPanningContent);
    }

    @Override
    protected void renderPointOverlay(PoseStack matrixStack) {
        // Uses the knowledge point overlay rather than a prestige-specific one.
        this.renderKnowledgePointOverlay(matrixStack);	
    }
}
