/*
 * Elements that draw themselves; screens call render on visible ones, lowest z first.
 */
package selnenor.vault.client.gui.framework.element.spi;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;

public interface IRenderedElement {
	void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick);
}
