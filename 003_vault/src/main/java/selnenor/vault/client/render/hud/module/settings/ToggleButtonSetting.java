package selnenor.vault.client.render.hud.module.settings;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * A button showing the current value ("On"/"Off", a mode name); a click runs the toggle.
 */
public class ToggleButtonSetting extends ModuleSetting {
	private final Supplier<String> value;
	private final Runnable onClick;

	public ToggleButtonSetting(String id, Component name, Component description, Supplier<String> value, Runnable onClick) {
		super(id, name, description);
		this.value = value;
		this.onClick = onClick;
	}

	public String getValue() {
		return this.value.get();
	}

	public void click() {
		this.onClick.run();
	}
}
