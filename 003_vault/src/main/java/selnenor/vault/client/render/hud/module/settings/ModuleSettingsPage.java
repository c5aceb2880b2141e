/*
 * Groups settings under one id and title; getSettings returns the very list the constructor
 * received, so a change made through either reference is seen through both.
 */
package selnenor.vault.client.render.hud.module.settings;

import java.util.List;

import net.minecraft.network.chat.Component;

public class ModuleSettingsPage {
	private final String id;
	private final Component title;
	private final List<ModuleSetting> settings;

	public ModuleSettingsPage(String id, Component title, List<ModuleSetting> settings) {
		this.id = id;
		this.title = title;
		this.settings = settings;
	}

	public String getId() {
		return this.id;
	}

	public Component getTitle() {
		return this.title;
	}

	public List<ModuleSetting> getSettings() {
		return this.settings;
	}
}
