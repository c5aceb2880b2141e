/*
 * Only the anchor and offset are stored, so the pixel position is recomputed for whatever screen
 * size is passed. getScaledX/Y add the offset to the anchor's pixel and fromPixels subtracts it,
 * so the two undo each other for the same screen size. ADAPTER writes the anchor under "anchor"
 * plus both offsets, and reads them back.
 */
package selnenor.vault.client.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.IJsonAdapter;
import selnenor.vault.util.Alignment;

import java.util.Optional;

/**
 * Where a HUD element sits: an anchor point of the screen and a pixel offset from it.
 */
public class HudPosition {
	public static final IJsonAdapter<HudPosition, JsonElement, Object> ADAPTER = new IJsonAdapter<>() {
		@Override
		public Optional<JsonElement> writeJson(HudPosition value, Object context) {
			if (value == null) {
				return Optional.empty();
			}
			JsonObject json = new JsonObject();
			// The anchor key is left out when the alignment adapter writes nothing, and reading
			// that JSON back then gives an empty result.
			Alignment.ADAPTER.writeJson(value.screenAnchor, context).ifPresent(anchor -> json.add("anchor", anchor));
			json.addProperty("offsetX", value.offsetX);
			json.addProperty("offsetY", value.offsetY);
			return Optional.of(json);
		}

		@Override
		public Optional<HudPosition> readJson(JsonElement json, Object context) {
			if (json == null || !json.isJsonObject()) {
				return Optional.empty();
			}
			JsonObject object = json.getAsJsonObject();
			// A missing or non-numeric offset throws inside map, and the catch turns that into an
			// empty result rather than an error.
			try {
				return Alignment.ADAPTER.readJson(object.get("anchor"), context)
						.map(anchor -> new HudPosition(anchor, object.get("offsetX").getAsFloat(), object.get("offsetY").getAsFloat()));
			} catch (RuntimeException e) {
				return Optional.empty();
			}
		}
	};

	private final Alignment screenAnchor;
	private final float offsetX;
	private final float offsetY;

	public HudPosition(Alignment screenAnchor, float offsetX, float offsetY) {
		this.screenAnchor = screenAnchor;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * The position given in screen pixels, re-expressed as an offset from the anchor.
	 */
	public static HudPosition fromPixels(float x, float y, int screenWidth, int screenHeight, Alignment screenAnchor) {
		// E.g. with a horizontally CENTER anchor on a 320-px-wide screen, x = 200 gives offset 200
		// - 160 = 40, and getScaledX(320) gives back 200.
		return new HudPosition(screenAnchor, x - anchorX(screenAnchor.getHorizontal(), screenWidth), y - anchorY(screenAnchor.getVertical(), screenHeight));
	}

	private static float anchorX(Alignment.Horizontal horizontal, int screenWidth) {
		return switch (horizontal) {
			case LEFT -> 0.0F;
			case CENTER -> screenWidth / 2.0F;
			case RIGHT -> screenWidth;
		};
	}

	private static float anchorY(Alignment.Vertical vertical, int screenHeight) {
		return switch (vertical) {
			case TOP -> 0.0F;
			case CENTER -> screenHeight / 2.0F;
			case BOTTOM -> screenHeight;
		};
	}

	/** The x in pixels on a screen of that width. */
	public float getScaledX(int screenWidth) {
		return anchorX(this.screenAnchor.getHorizontal(), screenWidth) + this.offsetX;
	}

	/** The y in pixels on a screen of that height. */
	public float getScaledY(int screenHeight) {
		return anchorY(this.screenAnchor.getVertical(), screenHeight) + this.offsetY;
	}

	public Alignment getScreenAnchor() {
		return this.screenAnchor;
	}

	public float getOffsetX() {
		return this.offsetX;
	}

	public float getOffsetY() {
		return this.offsetY;
	}
}
