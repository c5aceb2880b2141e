/*
 * Links a slider to state held elsewhere: the label and the position are read from suppliers on
 * every call, and changes go out through the setter.
 */
package selnenor.vault.client.render.hud.module.settings;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * A slider over 0..1; dragging it hands the new position to the setter.
 */
public class SliderSetting extends ModuleSetting {
	private final Supplier<Component> label;
	private final Supplier<Float> getter;
	private final Consumer<Float> setter;

	public SliderSetting(String id, Component name, Component description, Supplier<Component> label, Supplier<Float> getter, Consumer<Float> setter) {
		super(id, name, description);
		this.label = label;
		this.getter = getter;
		this.setter = setter;
	}

	public Component getLabel() {
		return this.label.get();
	}

	public float getValue() {
		return this.getter.get();
	}

	public void setValue(float value) {
		// Out-of-range input is clamped first, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0; getValue
		// applies no clamp to what the getter returns.
		this.setter.accept(Math.max(0.0F, Math.min(1.0F, value)));
	}
}
