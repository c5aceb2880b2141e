// Stand-in for Minecraft 1.18.2 with Forge: a screen (nothing is drawn; it is set up when opened and told when closed).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class Screen extends net.minecraft.client.gui.GuiComponent {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    /** What the screen draws (its widgets). */
    protected final java.util.List<net.minecraft.client.gui.components.Widget> f_169369_ = new java.util.ArrayList<>();
    /** The widget last clicked: it hears the keys and typed characters. */
    private net.minecraft.client.gui.components.events.GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Opened: takes the client and size, then runs init. */
    public Minecraft getMinecraft() {
        return f_96541_;
    }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96543_ = width;
        this.f_96544_ = height;
        f_169369_.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    /** Replaced by another screen or closed. */
    public void m_7861_() {
    }

    public void m_6305_(com.mojang.blaze3d.vertex.PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
    }

    /** A click goes to the first widget that takes it, which is then focused. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (net.minecraft.client.gui.components.Widget widget : java.util.List.copyOf(f_169369_)) {
            if (widget instanceof net.minecraft.client.gui.components.AbstractWidget w && w.m_6375_(mouseX, mouseY, button)) {
                focused = w;
                return true;
            }
        }
        return false;
    }

    /** A typed character goes to the focused widget. */
    public boolean m_5534_(char codePoint, int modifiers) {
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    protected <T extends net.minecraft.client.gui.components.Widget> T m_142416_(T widget) {
        f_169369_.add(widget);
        return widget;
    }

    public boolean m_7043_() {
        return true;
    }

    /** Escape (256) closes the screen; other keys go to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** Tooltip lines at the mouse (nothing is drawn). */
    public void m_96597_(com.mojang.blaze3d.vertex.PoseStack poseStack, java.util.List<Component> lines, int mouseX, int mouseY) {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** The item's tooltip at the mouse (nothing is drawn). */
    protected void m_6057_(com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.world.item.ItemStack stack, int mouseX, int mouseY) {
        m_96597_(poseStack, java.util.List.of(stack.m_41786_()), mouseX, mouseY);
    }

    /** Tooltip lines with an optional image at the mouse (nothing is drawn). */
    public void m_169388_(com.mojang.blaze3d.vertex.PoseStack poseStack, java.util.List<Component> lines,
            java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> image, int mouseX, int mouseY) {
        m_96597_(poseStack, lines, mouseX, mouseY);
    }

    /** The dimmed background behind a screen (nothing is drawn). */
    public void m_7333_(com.mojang.blaze3d.vertex.PoseStack poseStack) {
    }

    /** Whether an alt key is held (no key is held here). */
    public static boolean m_96639_() {
        return false;
    }

    /** Whether a shift key is held (no key is held here). */
    public static boolean m_96638_() {
        return false;
    }
}
