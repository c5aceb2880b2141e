/*
 * Receives the drawing calls of elements; a screen hands its one instance to every rendered
 * element it draws. Atlas and nine-slice regions are placed by a spatial, as TextureAtlasElement
 * passes its world spatial, while coloured quads take their box and z as plain ints.
 */
package selnenor.vault.client.gui.framework.render.spi;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.render.NineSlice;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

/**
 * Draws the elements' textures, nine-slices and quads, optionally clipped to a region.
 */
public interface IElementRenderer {
	void render(TextureAtlasRegion region, PoseStack poseStack, ISpatial spatial);

	void render(NineSlice.TextureRegion region, PoseStack poseStack, ISpatial spatial);

	void renderColoredQuad(PoseStack poseStack, int color, int x, int y, int z, int width, int height);

	void beginClipRegion(ISpatial spatial);

	void endClipRegion();
}
