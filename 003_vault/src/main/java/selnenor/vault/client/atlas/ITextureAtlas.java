package selnenor.vault.client.atlas;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

/**
 * A stitched texture of the mod's GUI sprites.
 */
public interface ITextureAtlas {
	ResourceLocation getAtlasResourceLocation();

	TextureAtlasSprite getSprite(ResourceLocation sprite);
}
