/*
 * Holds one inventory HUD element's position, scale and display mode as an immutable value, with
 * ADAPTER turning it into a JSON object and back. The position is handled by HudPosition.ADAPTER,
 * the scale is stored as a number, and the mode is stored as its enum name in lower case. A change
 * yields a new instance, as withPosition shows.
 */
package selnenor.vault.options.types;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.client.render.HudPosition;
import selnenor.vault.core.data.adapter.IJsonAdapter;

import java.util.Locale;
import java.util.Optional;

/**
 * Options of one inventory HUD element (an equipped item shown on screen): position, scale and
 * when it is displayed.
 */
public class InventoryHudElementOptions {
	public static final IJsonAdapter<InventoryHudElementOptions, JsonElement, Object> ADAPTER = new IJsonAdapter<>() {
		@Override
		public Optional<JsonElement> writeJson(InventoryHudElementOptions value, Object context) {
			if (value == null) {
				return Optional.empty();
			}
			JsonObject json = new JsonObject();
			// If the position adapter returns empty, the "position" key is left out of the object.
			HudPosition.ADAPTER.writeJson(value.position, context).ifPresent(position -> json.add("position", position));
			json.addProperty("scale", value.scale);
			json.addProperty("displayMode", value.displayMode.name().toLowerCase(Locale.ROOT));
			return Optional.of(json);
		}

		@Override
		public Optional<InventoryHudElementOptions> readJson(JsonElement json, Object context) {
			if (json == null || !json.isJsonObject()) {
				return Optional.empty();
			}
			try {
				JsonObject object = json.getAsJsonObject();
				// An empty result from HudPosition.ADAPTER makes the whole read empty. A missing
				// scale or displayMode, or a mode name not in DisplayMode after upper-casing,
				// throws and is caught below, so bad input gives empty instead of an exception;
				// for example "in_vault" becomes IN_VAULT.
				return HudPosition.ADAPTER.readJson(object.get("position"), context).map(position -> new InventoryHudElementOptions(position,
						object.get("scale").getAsFloat(), DisplayMode.valueOf(object.get("displayMode").getAsString().toUpperCase(Locale.ROOT))));
			} catch (RuntimeException e) {
				return Optional.empty();
			}
		}
	};

	private final HudPosition position;
	private final float scale;
	private final DisplayMode displayMode;

	public InventoryHudElementOptions(HudPosition position, float scale, DisplayMode displayMode) {
		this.position = position;
		this.scale = scale;
		this.displayMode = displayMode;
	}

	public HudPosition getPosition() {
		return this.position;
	}

	public float getScale() {
		return this.scale;
	}

	public DisplayMode getDisplayMode() {
		return this.displayMode;
	}

	/**
	 * Keeps this instance's scale and mode and returns a new object, leaving this one unchanged.
	 */
	public InventoryHudElementOptions withPosition(HudPosition position) {
		return new InventoryHudElementOptions(position, this.scale, this.displayMode);
	}

	public enum DisplayMode {
		ALWAYS,
		IN_VAULT,
		NEVER
	}
}
