/*
 * Draws a fixed sprite at its own position and runs a callback on click. The element's size comes
 * from the sprite's width and height in the constructor, so the texture is never stretched. A
 * disabled button returns false from clicks, so the event is not treated as handled.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.IPosition;

/**
 * A button drawn with its sprite at the sprite's size; a click runs its action while it is enabled.
 */
public class ButtonElement<E extends ButtonElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final TextureAtlasRegion texture;
	private final Runnable onClick;
	private boolean enabled = true;

	public ButtonElement(IPosition position, TextureAtlasRegion texture, Runnable onClick) {
		super(Spatials.positionXYZ(position).size(texture.width(), texture.height()));
		this.texture = texture;
		this.onClick = onClick;
	}

	/**
	 * Only clicks are affected: render draws the same sprite either way, so a disabled look has to
	 * come from somewhere else.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		if (!this.enabled) {
			return false;
		}
		// The action runs synchronously inside the mouse event, before true is returned.
		this.onClick.run();
		return true;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		renderer.render(this.texture, poseStack, this.worldSpatial);
	}
}
