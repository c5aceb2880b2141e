/*
 * Two public maps share the series name as key. series gives each series its display name, and
 * augments lists the resource ids grouped under it. Nothing here checks that the two maps hold the
 * same keys; the defaults both use classic.
 */
package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Loads from "theme_augment_lore": the named theme series (master groups) and which themes or
 * augments belong to each.
 */
public class ThemeAugmentLoreConfig extends Config {
	@Expose public Map<String, Series> series;
	@Expose public Map<String, List<ResourceLocation>> augments;

	@Override
	public String getName() {
		return "theme_augment_lore";
	}

	@Override
	protected void reset() {
		this.series = new LinkedHashMap<>();
		this.augments = new LinkedHashMap<>();
		this.series.put("classic", new Series("Classic Vaults"));
		this.augments.put("classic", List.of(new ResourceLocation("the_vault", "classic_vault"), new ResourceLocation("the_vault", "augment/classic")));
	}

	public static class Series {
		@Expose public String displayName;

		public Series(String displayName) {
			this.displayName = displayName;
		}
	}
}
