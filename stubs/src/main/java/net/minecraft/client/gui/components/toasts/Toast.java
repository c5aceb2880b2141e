// Stand-in for Minecraft 1.18.2 with Forge: a toast shown in the top-right corner (nothing is drawn here).
package net.minecraft.client.gui.components.toasts;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.resources.ResourceLocation;

public interface Toast {
    ResourceLocation f_94893_ = new ResourceLocation("textures/gui/toasts.png");

    /** Draws the toast at its corner; HIDE once it has been shown long enough. */
    Visibility m_7172_(PoseStack poseStack, ToastComponent toastComponent, long timeSinceLastVisible);

    default int m_7828_() {
        return 160;
    }

    default int m_94899_() {
        return 32;
    }

    enum Visibility {
        SHOW, HIDE
    }
}
