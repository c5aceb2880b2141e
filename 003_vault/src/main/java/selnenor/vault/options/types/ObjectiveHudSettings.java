/*
 * Keeps HUD settings keyed by objective type name, each holding an offset, a scale and a
 * simplified flag, and ADAPTER stores them as a JSON object with one nested object per type.
 * getSettings creates and stores defaults for an unknown type, so a lookup also grows the map.
 * Per-type settings are mutable and shared, so changing the object getSettings returns changes
 * what is stored and later written.
 */
package selnenor.vault.options.types;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.client.render.HudPosition;
import selnenor.vault.core.data.adapter.IJsonAdapter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Per objective type: the HUD offset from the objectives position, the scale and whether the
 * simplified view is used.
 */
public class ObjectiveHudSettings {
	public static final IJsonAdapter<ObjectiveHudSettings, JsonElement, Object> ADAPTER = new IJsonAdapter<>() {
		@Override
		public Optional<JsonElement> writeJson(ObjectiveHudSettings value, Object context) {
			if (value == null) {
				return Optional.empty();
			}
			JsonObject json = new JsonObject();
			value.settings.forEach((type, settings) -> {
				JsonObject entry = new JsonObject();
				entry.addProperty("offsetX", settings.offsetX);
				entry.addProperty("offsetY", settings.offsetY);
				entry.addProperty("scale", settings.scale);
				entry.addProperty("simplified", settings.simplified);
				json.add(type, entry);
			});
			return Optional.of(json);
		}

		@Override
		public Optional<ObjectiveHudSettings> readJson(JsonElement json, Object context) {
			if (json == null || !json.isJsonObject()) {
				return Optional.empty();
			}
			try {
				ObjectiveHudSettings result = new ObjectiveHudSettings();
				// Every entry must be an object holding all four fields. One bad entry throws,
				// from getAsJsonObject or from a missing field read as null, and the catch below
				// then discards the whole result, not just that entry.
				json.getAsJsonObject().entrySet().forEach(entry -> {
					JsonObject object = entry.getValue().getAsJsonObject();
					result.setSettings(entry.getKey(), new ObjectiveSettings(object.get("offsetX").getAsFloat(), object.get("offsetY").getAsFloat(),
							object.get("scale").getAsFloat(), object.get("simplified").getAsBoolean()));
				});
				return Optional.of(result);
			} catch (RuntimeException e) {
				return Optional.empty();
			}
		}
	};

	/**
	 * Insertion-ordered, so writeJson lists types in the order they were first set or looked up.
	 */
	private final Map<String, ObjectiveSettings> settings = new LinkedHashMap<>();

	/**
	 * A type without settings of its own gets (and keeps) the default ones.
	 */
	public ObjectiveSettings getSettings(String objectiveType) {
		return this.settings.computeIfAbsent(objectiveType, type -> ObjectiveSettings.createDefault());
	}

	public void setSettings(String objectiveType, ObjectiveSettings settings) {
		this.settings.put(objectiveType, settings);
	}

	public static class ObjectiveSettings {
		private float offsetX;
		private float offsetY;
		private float scale;
		private boolean simplified;

		public ObjectiveSettings(float offsetX, float offsetY, float scale, boolean simplified) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.scale = scale;
			this.simplified = simplified;
		}

		/**
		 * No offset, scale 1 and the full view; getSettings stores one of these for each type it
		 * has not seen.
		 */
		public static ObjectiveSettings createDefault() {
			return new ObjectiveSettings(0.0F, 0.0F, 1.0F, false);
		}

		/** The base position moved by this type's offset (same screen anchor). */
		public HudPosition applyOffset(HudPosition base) {
			// Offsets add to the base's own; for example a base offset of (10, 20) with this
			// offset of (5, -3) gives (15, 17) at the same screen anchor.
			return new HudPosition(base.getScreenAnchor(), base.getOffsetX() + this.offsetX, base.getOffsetY() + this.offsetY);
		}

		public void setOffsetX(float offsetX) {
			this.offsetX = offsetX;
		}

		public void setOffsetY(float offsetY) {
			this.offsetY = offsetY;
		}

		public float getScale() {
			return this.scale;
		}

		public void setScale(float scale) {
			this.scale = scale;
		}

		public boolean isSimplified() {
			return this.simplified;
		}

		public void setSimplified(boolean simplified) {
			this.simplified = simplified;
		}
	}
}
