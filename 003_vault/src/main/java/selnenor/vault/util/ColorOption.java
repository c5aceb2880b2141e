/*
 * Pairs a hunter highlight name with a colour given as three floats, and converts both to and from
 * JSON under the keys spec, red, green and blue. On read, any missing or non-convertible field
 * gives an empty result. A null value writes nothing.
 */
package selnenor.vault.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.IJsonAdapter;

import java.util.Optional;

/**
 * A colour (red, green, blue from 0 to 1) chosen for one hunter highlight.
 */
public class ColorOption {
	public static final IJsonAdapter<ColorOption, JsonElement, Object> ADAPTER = new IJsonAdapter<>() {
		@Override
		public Optional<JsonElement> writeJson(ColorOption value, Object context) {
			if (value == null) {
				return Optional.empty();
			}
			JsonObject json = new JsonObject();
			json.addProperty("spec", value.hunterSpec.name());
			json.addProperty("red", value.red);
			json.addProperty("green", value.green);
			json.addProperty("blue", value.blue);
			return Optional.of(json);
		}

		@Override
		public Optional<ColorOption> readJson(JsonElement json, Object context) {
			if (json == null || !json.isJsonObject()) {
				return Optional.empty();
			}
			try {
				JsonObject object = json.getAsJsonObject();
				// The spec string becomes a HunterSpec exactly as given; it is not checked against
				// any list of names.
				return Optional.of(new ColorOption(new HunterSpec(object.get("spec").getAsString()),
						object.get("red").getAsFloat(), object.get("green").getAsFloat(), object.get("blue").getAsFloat()));
			} catch (RuntimeException e) {
				return Optional.empty();
			}
		}
	};

	private final HunterSpec hunterSpec;
	private final float red;
	private final float green;
	private final float blue;

	public ColorOption(HunterSpec hunterSpec, float red, float green, float blue) {
		this.hunterSpec = hunterSpec;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public HunterSpec getHunterSpec() {
		return this.hunterSpec;
	}

	/** The colour as 0xRRGGBB. */
	public int getColor() {
		// Each channel is scaled by 255, truncated and packed. Red 1.0, green 0.5 and blue 0.0
		// give 255, 127 and 0, that is 0xFF7F00. Values outside 0 to 1 are not clamped.
		return (int) (this.red * 255.0F) << 16 | (int) (this.green * 255.0F) << 8 | (int) (this.blue * 255.0F);
	}

	/**
	 * Names what the hunter ability highlights with this colour.
	 */
	public record HunterSpec(String name) {
	}
}
