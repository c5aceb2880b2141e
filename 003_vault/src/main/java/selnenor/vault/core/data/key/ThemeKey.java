package selnenor.vault.core.data.key;

import selnenor.vault.core.Version;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * A vault theme by id, with its display name and colour; its entry per version is the list of the
 * blocks the theme builds with.
 */
public class ThemeKey extends NamedKey<ThemeKey, List<ResourceLocation>, Version> {
	private final int color;

	public ThemeKey(ResourceLocation id, String name, int color) {
		super(id, name);
		this.color = color;
	}

	public int getColor() {
		return this.color;
	}
}
