/*
 * Immutable pair of a horizontal and a vertical alignment, with a JSON adapter. Writing stores
 * each enum name in lower case. Reading upper-cases the strings, so "Left" and "LEFT" both read as
 * LEFT.
 */
package selnenor.vault.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.IJsonAdapter;

import java.util.Locale;
import java.util.Optional;

/**
 * A horizontal and a vertical alignment. JSON: {"horizontal":"left","vertical":"top"}.
 */
public class Alignment {
	public static final IJsonAdapter<Alignment, JsonElement, Object> ADAPTER = new IJsonAdapter<>() {
		@Override
		public Optional<JsonElement> writeJson(Alignment value, Object context) {
			if (value == null) {
				return Optional.empty();
			}
			JsonObject json = new JsonObject();
			json.addProperty("horizontal", value.horizontal.name().toLowerCase(Locale.ROOT));
			json.addProperty("vertical", value.vertical.name().toLowerCase(Locale.ROOT));
			return Optional.of(json);
		}

		@Override
		public Optional<Alignment> readJson(JsonElement json, Object context) {
			if (json == null || !json.isJsonObject()) {
				return Optional.empty();
			}
			// A missing key, a non-string value or an unknown name throws inside this block, and
			// the read returns an empty result instead of an exception.
			try {
				JsonObject object = json.getAsJsonObject();
				return Optional.of(new Alignment(
						Horizontal.valueOf(object.get("horizontal").getAsString().toUpperCase(Locale.ROOT)),
						Vertical.valueOf(object.get("vertical").getAsString().toUpperCase(Locale.ROOT))));
			} catch (RuntimeException e) {
				return Optional.empty();
			}
		}
	};

	private final Horizontal horizontal;
	private final Vertical vertical;

	public Alignment(Horizontal horizontal, Vertical vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	public Horizontal getHorizontal() {
		return this.horizontal;
	}

	public Vertical getVertical() {
		return this.vertical;
	}

	/**
	 * Both "set" methods return a new alignment and leave this one unchanged, so instances can be
	 * shared freely.
	 */
	public Alignment setHorizontal(Horizontal horizontal) {
		return new Alignment(horizontal, this.vertical);
	}

	public Alignment setVertical(Vertical vertical) {
		return new Alignment(this.horizontal, vertical);
	}

	/** "Left" for LEFT. */
	private static String format(Enum<?> value) {
		// Keeps the first letter as it is and lower-cases the rest: CENTER becomes "Center" and
		// BOTTOM becomes "Bottom".
		return value.name().charAt(0) + value.name().substring(1).toLowerCase();
	}

	public enum Horizontal {
		LEFT,
		CENTER,
		RIGHT;

		public String getFormattedName() {
			return format(this);
		}
	}

	public enum Vertical {
		TOP,
		CENTER,
		BOTTOM;

		public String getFormattedName() {
			return format(this);
		}
	}
}
