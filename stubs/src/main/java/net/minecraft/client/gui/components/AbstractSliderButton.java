// Stand-in for Minecraft 1.18.2 with Forge: a slider over 0..1; a click takes the value at that point of it, applies it and updates the label (nothing is drawn).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, (mouseX - (f_93620_ + 4)) / (f_93618_ - 8)));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }

    /** Updates the label. */
    protected abstract void m_5695_();

    /** Hands the value on. */
    protected abstract void m_5697_();
}
