// Stand-in for Minecraft 1.18.2 with Forge: a widget with a place, a size and a message (nothing is drawn).
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget extends net.minecraft.client.gui.GuiComponent implements Widget, net.minecraft.client.gui.components.events.GuiEventListener {
    public static final net.minecraft.resources.ResourceLocation f_93617_ = new net.minecraft.resources.ResourceLocation("textures/gui/widgets.png");
    public int f_93620_;
    public int f_93621_;
    protected int f_93618_;
    protected int f_93619_;
    private Component message;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    protected boolean f_93622_;
    protected float f_93625_ = 1.0F;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.f_93620_ = x;
        this.f_93621_ = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }

    /** Drawn when visible: the hover state is taken, then the button itself. */
    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
        m_6303_(poseStack, mouseX, mouseY, partialTick);
    }

    public void m_6303_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
    }

    /** A click: taken when the widget is active, visible and under the mouse. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The button number is ignored, so any mouse button clicks. The game takes only the left
        // button (0) and also plays the click sound.
        if (!f_93623_ || !f_93624_ || mouseX < f_93620_ || mouseY < f_93621_ || mouseX >= f_93620_ + f_93618_ || mouseY >= f_93621_ + f_93619_) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    public void m_5716_(double mouseX, double mouseY) {
    }

    public boolean m_142518_() {
        return f_93623_;
    }

    public boolean m_198029_() {
        // Only the hover state is read; the game's widget also counts keyboard focus here.
        return f_93622_;
    }

    public boolean m_5953_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= f_93620_ && mouseY >= f_93621_ && mouseX < f_93620_ + f_93618_ && mouseY < f_93621_ + f_93619_;
    }

    /** The texture row: 0 inactive, 1 normal, 2 hovered. */
    protected int m_7202_(boolean hovered) {
        return !f_93623_ ? 0 : hovered ? 2 : 1;
    }

    protected void m_7906_(PoseStack poseStack, net.minecraft.client.Minecraft minecraft, int mouseX, int mouseY) {
    }

    public int getFGColor() {
        // No colour set on the widget overrides this here. Forge's widget returns a packed
        // foreground colour whenever one has been set.
        return f_93623_ ? 0xFFFFFF : 0xA0A0A0;
    }

    public void m_142291_(net.minecraft.client.gui.narration.NarrationElementOutput output) {
    }
}
