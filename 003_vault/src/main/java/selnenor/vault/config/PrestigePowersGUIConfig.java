/*
 * Maps each prestige power id to the icon pair its GUI uses. The defaults cover three powers, each
 * pointing at textures under gui/prestige/ named after the lower-cased id.
 */
package selnenor.vault.config;

import selnenor.vault.VaultMod;
import selnenor.vault.config.entry.SkillStyle;
import selnenor.vault.config.skill.PrestigePowersConfig;

import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads from "prestige_powers_gui". The icon of each prestige power, by power id.
 */
public class PrestigePowersGUIConfig extends Config {
	@Expose private Map<String, SkillStyle> styles;

	@Override
	public String getName() {
		return "prestige_powers_gui";
	}

	@Override
	protected void reset() {
		this.styles = new LinkedHashMap<>();
		for (String id : new String[] {PrestigePowersConfig.INSTANT_ITEM_USE, PrestigePowersConfig.MAGNET_MASTERY, PrestigePowersConfig.MASTERFUL}) {
			String path = "gui/prestige/" + id.toLowerCase();
			// Example: an id ABC gives the paths gui/prestige/abc and gui/prestige/abc_inactive,
			// passed to SkillStyle in that order.
			this.styles.put(id, new SkillStyle(VaultMod.id(path), VaultMod.id(path + "_inactive")));
		}
	}

	public Map<String, SkillStyle> getStyles() {
		return this.styles;
	}
}
