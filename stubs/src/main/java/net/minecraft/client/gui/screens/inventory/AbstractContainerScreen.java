// Stand-in for Minecraft 1.18.2 with Forge: a screen showing a menu (nothing is drawn; init centres the image).
package net.minecraft.client.gui.screens.inventory;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    public static final ResourceLocation f_97725_ = new ResourceLocation("textures/gui/container/inventory.png");
    protected final T f_97732_;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97735_;
    protected int f_97736_;
    /** The slot under the mouse at the last draw, or null. */
    @javax.annotation.Nullable
    protected net.minecraft.world.inventory.Slot f_97734_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    protected abstract void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY);

    @Override
    public T m_6262_() {
        return f_97732_;
    }

    /** Finds the slot under the mouse, then draws the background (nothing is drawn). */
    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        f_97734_ = null;
        for (net.minecraft.world.inventory.Slot slot : f_97732_.f_38839_) {
            int x = f_97735_ + slot.f_40220_, y = f_97736_ + slot.f_40221_;
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) f_97734_ = slot;
        }
        m_7286_(poseStack, partialTick, mouseX, mouseY);
    }

    /** The tooltip of the item in the slot under the mouse. */
    protected void m_7025_(PoseStack poseStack, int mouseX, int mouseY) {
        if (f_97734_ != null && f_97734_.m_6657_()) m_6057_(poseStack, f_97734_.m_7993_(), mouseX, mouseY);
    }

    /** Escape or the inventory key closes the screen. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 || f_96541_.f_91066_.f_92092_.isActiveAndMatches(com.mojang.blaze3d.platform.InputConstants.m_84827_(keyCode, scanCode))) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** Closing the screen closes the menu, on the server too (as the close packet would). */
    @Override
    public void m_7379_() {
        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        net.minecraft.server.level.ServerPlayer player = server == null ? null : server.m_6846_().m_11259_(f_96541_.f_91074_.m_142081_());
        if (player != null && player.f_36096_ != null && player.f_36096_.f_38840_ == f_97732_.f_38840_) player.m_6915_();
        f_96541_.f_91074_.f_36096_ = f_96541_.f_91074_.f_36095_;
        super.m_7379_();
    }
}
