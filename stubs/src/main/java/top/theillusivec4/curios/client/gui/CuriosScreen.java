// Stand-in for the Curios API: the curios inventory screen (nothing is drawn; init decides the scroll bar).
package top.theillusivec4.curios.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

/**
 * Screen setup just asks the menu whether a scroll bar is needed.
 */
public class CuriosScreen extends AbstractContainerScreen<CuriosContainer> {
    static final ResourceLocation CURIO_INVENTORY = new ResourceLocation("curios", "textures/gui/inventory.png");
    private static final ResourceLocation CREATIVE_INVENTORY_TABS = new ResourceLocation("textures/gui/container/creative_inventory/tabs.png");
    private static float currentScroll;
    public boolean hasScrollBar;

    public CuriosScreen(CuriosContainer menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.hasScrollBar = needsScrollBars();
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
    }

    /**
     * Always false here, unlike Curios, which tests the mouse against the scroll bar.
     */
    private boolean inScrollBar(double mouseX, double mouseY) {
        return false;
    }

    private boolean needsScrollBars() {
        return f_97732_.canScroll();
    }
}
