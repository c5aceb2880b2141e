/*
 * Binds a settings entry to a label supplier and a click action. The label is fetched anew on each
 * getLabel call, so it can follow changing state, and click simply runs the action.
 */
package selnenor.vault.client.render.hud.module.settings;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * A button with a label that runs an action when clicked.
 */
public class ButtonSetting extends ModuleSetting {
	private final Supplier<Component> label;
	private final Runnable onClick;

	public ButtonSetting(String id, Component name, Component description, Supplier<Component> label, Runnable onClick) {
		super(id, name, description);
		this.label = label;
		this.onClick = onClick;
	}

	public Component getLabel() {
		return this.label.get();
	}

	public void click() {
		this.onClick.run();
	}
}
