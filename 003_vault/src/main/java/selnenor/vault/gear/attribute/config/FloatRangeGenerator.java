/*
 * Reads a float range from a tier's JSON, rolls a float inside it, and shows the span across tiers
 * through the attribute's reader.
 */
package selnenor.vault.gear.attribute.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import selnenor.vault.gear.reader.VaultGearModifierReader;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.network.chat.MutableComponent;

/**
 * A float rolled evenly between the tier's {"min": a, "max": b}; a plain number is a tier of that
 * one value, anything else cannot be read.
 */
public class FloatRangeGenerator extends ConfigurableAttributeGenerator<Float, FloatRangeGenerator.Range> {
	public record Range(float min, float max) {
	}

	@Nullable
	@Override
	public Range readConfiguration(JsonElement json) {
		// A plain number such as 0.05 becomes Range(0.05, 0.05), so every roll returns it.
		if (json instanceof JsonPrimitive value && value.isNumber()) return new Range(value.getAsFloat(), value.getAsFloat());
		if (json instanceof JsonObject range && range.has("min") && range.has("max")) {
			return new Range(range.get("min").getAsFloat(), range.get("max").getAsFloat());
		}
		return null;
	}

	@Override
	public Float generateRandomValue(Range config, Random random) {
		// Scales nextFloat, which lies in [0, 1), over the span: min 2, max 6 and 0.25 give 2 +
		// 0.25 × 4 = 3; max itself is never reached unless it equals min.
		return config.min() + random.nextFloat() * (config.max() - config.min());
	}

	@Nullable
	@Override
	public MutableComponent getConfigRangeDisplay(@Nullable VaultGearModifierReader<Float> reader, Range min, Range max) {
		if (reader == null || min == null || max == null) return null;
		// The low end is the lowest tier's min and the high end the highest tier's max: tiers 1–3
		// and 5–8 show 1 and 8 joined by " - ".
		MutableComponent low = reader.getValueDisplay(min.min());
		MutableComponent high = reader.getValueDisplay(max.max());
		return low == null || high == null ? null : low.m_130946_(" - ").m_7220_(high);
	}
}
