/*
 * Draws a replaceable list of text lines from top to bottom inside its own area, cutting off
 * whatever falls outside it.
 */
package selnenor.vault.client.gui.screen.block;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.client.gui.framework.text.TextBorder;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * The side list of the personal vault pages: one line of text under the other, clipped to the
 * panel.
 */
public class PersonalVaultListContainerElement extends AbstractSpatialElement<PersonalVaultListContainerElement> implements IRenderedElement {
	private static final LabelTextStyle STYLE = LabelTextStyle.defaultStyle().build();
	private List<Component> lines;

	public PersonalVaultListContainerElement(ISpatial spatial, List<Component> lines) {
		super(spatial);
		this.lines = lines;
	}

	public void refresh(List<Component> lines) {
		// Replaces the list reference only; the next render draws the new lines.
		this.lines = lines;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		// Lines past the element's height are cut off by this clip region, which the endClipRegion
		// call after the loop must close.
		renderer.beginClipRegion(this.worldSpatial);
		// Each line sits the font height plus 2 pixels below the last: with a 9-pixel font, the
		// fourth line (i = 3) starts 33 pixels down.
		int lineHeight = TextBorder.DEFAULT_FONT.get().f_92710_ + 2;
		for (int i = 0; i < this.lines.size(); i++) {
			STYLE.textBorder().render(renderer, poseStack, this.lines.get(i), false, STYLE.textAlign(), this.x(), this.y() + i * lineHeight, this.z(), this.width());
		}
		renderer.endClipRegion();
	}
}
