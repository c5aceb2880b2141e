// Stand-in for Minecraft 1.18.2 with Forge: a button that runs its action when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public static final OnTooltip f_93716_ = (button, poseStack, mouseX, mouseY) -> {
    };
    protected final OnPress f_93717_;

    public Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    public Button(int x, int y, int width, int height, Component message, OnPress onPress, OnTooltip onTooltip) {
        // The tooltip is dropped and never shown, unlike the game's button, which keeps it and
        // draws it on hover.
        this(x, y, width, height, message, onPress);
    }

    public void m_5691_() {
        f_93717_.m_93750_(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    public interface OnTooltip {
        void m_93752_(Button button, com.mojang.blaze3d.vertex.PoseStack poseStack, int mouseX, int mouseY);
    }

    public interface OnPress {
        void m_93750_(Button button);
    }
}
