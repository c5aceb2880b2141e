/*
 * Base for every settings entry: it holds the id, name and description that subclasses pass up,
 * unchanged after construction, and each subclass adds its own interaction.
 */
package selnenor.vault.client.render.hud.module.settings;

import net.minecraft.network.chat.Component;

/**
 * One entry of a HUD module's settings page.
 */
public abstract class ModuleSetting {
	private final String id;
	private final Component name;
	private final Component description;

	protected ModuleSetting(String id, Component name, Component description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	public String getId() {
		return this.id;
	}

	public Component getName() {
		return this.name;
	}

	public Component getDescription() {
		return this.description;
	}
}
