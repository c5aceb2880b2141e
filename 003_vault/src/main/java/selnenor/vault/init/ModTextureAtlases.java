/*
 * Builds each GUI atlas as a supplier of one fixed ITextureAtlas. That atlas reports
 * textures/atlas/<name>.png in the mod namespace as its location and returns the same sprite
 * whatever sprite name is asked for.
 */
package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.client.atlas.ITextureAtlas;

import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

/**
 * The mod's GUI texture atlases (stitched from textures/gui/&lt;name&gt;/ on the client).
 */
public class ModTextureAtlases {
	public static final Supplier<ITextureAtlas> SCREEN = atlas("screen");
	public static final Supplier<ITextureAtlas> PRESTIGE = atlas("prestige");

	private static Supplier<ITextureAtlas> atlas(String name) {
		// For example, "screen" gives textures/atlas/screen.png.
		ResourceLocation location = VaultMod.id("textures/atlas/" + name + ".png");
		ITextureAtlas atlas = new ITextureAtlas() {
			// Created once per atlas; the name passed to getSprite is not consulted.
			private final TextureAtlasSprite sprite = new TextureAtlasSprite();

			@Override
			public ResourceLocation getAtlasResourceLocation() {
				return location;
			}

			@Override
			public TextureAtlasSprite getSprite(ResourceLocation sprite) {
				return this.sprite;
			}
		};
		// Each call yields the same atlas instance.
		return () -> atlas;
	}
}
