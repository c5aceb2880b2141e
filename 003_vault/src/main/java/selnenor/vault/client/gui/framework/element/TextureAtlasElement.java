/*
 * Draws one atlas region over the element's laid-out world spatial. The two-argument constructor
 * keeps the given spatial when its width is positive. Otherwise it copies the spatial and sizes
 * the copy to the region. So the region-only constructor, which starts from a zero spatial, gets
 * the region's own size at the origin.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

/**
 * A sprite drawn over the element; without a size the sprite's own size is used.
 */
public class TextureAtlasElement<E extends TextureAtlasElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final TextureAtlasRegion texture;

	public TextureAtlasElement(ISpatial spatial, TextureAtlasRegion texture) {
		// Only width is tested: a spatial 16 wide and 0 high stays 16x0, while one 0 wide takes
		// the region's size, e.g. 18x18 for an 18x18 region.
		super(spatial.width() > 0 ? spatial : Spatials.copy(spatial).size(texture.width(), texture.height()));
		this.texture = texture;
	}

	public TextureAtlasElement(TextureAtlasRegion texture) {
		this(Spatials.zero(), texture);
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		// The world spatial is used, so the sprite appears where the last onLayout placed the
		// element, not at the constructor's position.
		renderer.render(this.texture, poseStack, this.worldSpatial);
	}
}
