/*
 * Pairs a sprite name with a supplier of its atlas and the size it is drawn at. ScreenRenderers
 * calls the supplier on each draw.
 */
package selnenor.vault.client.atlas;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * One sprite of an atlas with the size it is drawn at.
 */
public record TextureAtlasRegion(Supplier<? extends ITextureAtlas> atlas, ResourceLocation resourceLocation, int width, int height) {
	/**
	 * A region made without a size is drawn at 16 by 16.
	 */
	public static TextureAtlasRegion of(Supplier<? extends ITextureAtlas> atlas, ResourceLocation resourceLocation) {
		return new TextureAtlasRegion(atlas, resourceLocation, 16, 16);
	}

	public static TextureAtlasRegion of(Supplier<? extends ITextureAtlas> atlas, ResourceLocation resourceLocation, int width, int height) {
		return new TextureAtlasRegion(atlas, resourceLocation, width, height);
	}
}
