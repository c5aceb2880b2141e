/*
 * Holds the theme list and the allowed-block list. getThemeKeys turns each theme into a ThemeKey
 * carrying its id, name and colour, registered under Version.v1_0 with a copy of its block list.
 * isValid rejects a load where either list is missing or a theme lacks an id, a name or blocks,
 * and getThemeKeys depends on those being present.
 */
package selnenor.vault.config;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.ThemeKey;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Loads from "void_crucible". The themes whose blocks the void crucible can blacklist (name,
 * colour, blocks) and the blocks that can never be blacklisted.
 */
public class VoidCrucibleConfig extends Config {
	@Expose private List<Theme> themes;
	@Expose private List<ResourceLocation> allowedBlocks;

	@Override
	public String getName() {
		return "void_crucible";
	}

	public List<ThemeKey> getThemeKeys() {
		List<ThemeKey> keys = new ArrayList<>();
		for (Theme theme : this.themes) {
			// List.copyOf gives an unmodifiable copy, so the key does not share the theme's list.
			// It throws if that list holds a null entry.
			keys.add(new ThemeKey(theme.id, theme.name, theme.color).with(Version.v1_0, List.copyOf(theme.blocks)));
		}
		// A new list is built on each call, in config order.
		return keys;
	}

	public List<ResourceLocation> getAllowedBlocks() {
		return this.allowedBlocks;
	}

	@Override
	protected void reset() {
		this.themes = new ArrayList<>(List.of(
				new Theme(new ResourceLocation("the_vault", "classic_vault"), "Classic Vault", 0x8B8B8B,
						List.of(new ResourceLocation("stone_bricks"), new ResourceLocation("cracked_stone_bricks"), new ResourceLocation("cobblestone"), new ResourceLocation("torch"))),
				new Theme(new ResourceLocation("the_vault", "mushroom_cave"), "Mushroom Cave", 0xB33B3B,
						List.of(new ResourceLocation("mycelium"), new ResourceLocation("red_mushroom_block"), new ResourceLocation("brown_mushroom_block")))));
		// In the defaults torch is both a classic vault block and allowed, so it belongs to a
		// theme yet can never be blacklisted.
		this.allowedBlocks = new ArrayList<>(List.of(new ResourceLocation("torch")));
	}

	@Override
	protected boolean isValid() {
		// Colour is not checked, so any int passes.
		return this.themes != null && this.allowedBlocks != null && this.themes.stream().allMatch(theme -> theme.id != null && theme.name != null && theme.blocks != null);
	}

	public static class Theme {
		@Expose private ResourceLocation id;
		@Expose private String name;
		@Expose private int color;
		@Expose private List<ResourceLocation> blocks;

		public Theme(ResourceLocation id, String name, int color, List<ResourceLocation> blocks) {
			this.id = id;
			this.name = name;
			this.color = color;
			this.blocks = blocks;
		}
	}
}
