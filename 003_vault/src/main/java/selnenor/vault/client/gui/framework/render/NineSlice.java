package selnenor.vault.client.gui.framework.render;

import selnenor.vault.client.atlas.TextureAtlasRegion;

/**
 * Textures drawn stretched from nine parts: fixed corners and edges of the given slice widths,
 * the middle filling the rest.
 */
public class NineSlice {
	public record TextureRegion(TextureAtlasRegion region, int left, int right, int top, int bottom) {
	}

	/** A button's background at rest and under the mouse. */
	public record ButtonTextures(TextureRegion button, TextureRegion hover) {
	}

	public static TextureRegion region(TextureAtlasRegion region, int border) {
		return new TextureRegion(region, border, border, border, border);
	}
}
