/*
 * Draws one nine-slice texture region across the element's world spatial every frame, so the
 * texture follows whatever size and position layout gives the element; it handles no input.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.NineSlice;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

/**
 * A window or inset background stretched over the element.
 */
public class NineSliceElement<E extends NineSliceElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	/**
	 * Taken from ScreenTextures, such as the window or inset backgrounds.
	 */
	private final NineSlice.TextureRegion texture;

	public NineSliceElement(ISpatial spatial, NineSlice.TextureRegion texture) {
		super(spatial);
		this.texture = texture;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		renderer.render(this.texture, poseStack, this.worldSpatial);
	}
}
