/*
 * Holds one screen and passes each list of tooltip lines and the mouse position on to it. The
 * constructor is private, so instances come only from create.
 */
package selnenor.vault.client.gui.framework.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Draws element tooltips through the screen's own tooltip drawing.
 */
public class ScreenTooltipRenderer {
	private final Screen screen;

	private ScreenTooltipRenderer(Screen screen) {
		this.screen = screen;
	}

	public static ScreenTooltipRenderer create(Screen screen) {
		return new ScreenTooltipRenderer(screen);
	}

	public void renderTooltip(PoseStack poseStack, List<Component> lines, int mouseX, int mouseY) {
		this.screen.m_96597_(poseStack, lines, mouseX, mouseY);
	}
}
