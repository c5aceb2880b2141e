// Stand-in for Minecraft 1.18.2 with Forge: one part of a tooltip as the client draws it (nothing is drawn).
package net.minecraft.client.gui.screens.inventory.tooltip;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.ItemRenderer;

public interface ClientTooltipComponent {
    int m_142103_();

    int m_142069_(Font font);

    default void m_183452_(Font font, int x, int y, PoseStack poseStack, ItemRenderer itemRenderer, int blitOffset) {
    }
}
