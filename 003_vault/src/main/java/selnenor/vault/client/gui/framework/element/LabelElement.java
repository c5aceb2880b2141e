/*
 * Keeps a text component and a style built from the given builder, and renders by handing the
 * text, wrap and alignment settings, position and width to the style's text border. Subclasses
 * change what is drawn, not how, by overriding getDisplayText, which render calls every frame with
 * the mouse position. ClickableLabelElement uses that hook to recolour its text.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.IPosition;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.client.gui.framework.text.TextBorder;

import net.minecraft.network.chat.Component;

/**
 * A line (or wrapped block) of text in its style; without a width it is as wide as its text.
 */
public class LabelElement<E extends LabelElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final Component text;
	private final LabelTextStyle style;

	public LabelElement(ISpatial spatial, Component text, LabelTextStyle.Builder style) {
		// A spatial with a positive width is used as given; otherwise the label is sized from a
		// copy of it, measured with the default font, so the label takes the text's width and the
		// font's height.
		super(spatial.width() > 0 ? spatial : Spatials.copy(spatial).size(TextBorder.DEFAULT_FONT.get().m_92852_(text), TextBorder.DEFAULT_FONT.get().f_92710_));
		this.text = text;
		this.style = style.build();
	}

	public LabelElement(IPosition position, Component text, LabelTextStyle.Builder style) {
		// Goes through the spatial constructor, so a position without a positive width gets a
		// label sized to its text.
		this(Spatials.positionXYZ(position), text, style);
	}

	/**
	 * Returns the stored text, not the display text that a subclass may recolour.
	 */
	public Component getText() {
		return this.text;
	}

	/** The text as drawn with the mouse where it is. */
	protected Component getDisplayText(int mouseX, int mouseY) {
		return this.text;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		// The element's width is passed along with the wrap and align settings.
		this.style.textBorder().render(renderer, poseStack, this.getDisplayText(mouseX, mouseY), this.style.textWrap(), this.style.textAlign(), this.x(), this.y(), this.z(), this.width());
	}
}
