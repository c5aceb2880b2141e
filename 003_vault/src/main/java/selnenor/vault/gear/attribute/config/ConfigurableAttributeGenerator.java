package selnenor.vault.gear.attribute.config;

import com.google.gson.JsonElement;

import selnenor.vault.gear.attribute.type.VaultGearAttributeType;
import selnenor.vault.gear.reader.VaultGearModifierReader;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.network.chat.MutableComponent;

/**
 * How a gear attribute's value is rolled from a modifier tier: the tier's configured value (C, as
 * read from the tier config) and the value (T) rolled from it.
 */
public abstract class ConfigurableAttributeGenerator<T, C> {
	/** The tier's configured value; null if it cannot be read. */
	@Nullable
	public abstract C readConfiguration(JsonElement json);

	@Nullable
	public abstract T generateRandomValue(C config, Random random);

	/** A value rolled from the tier's configured value; null if it cannot be read. */
	@Nullable
	public T rollValue(JsonElement json, Random random) {
		C config = this.readConfiguration(json);
		return config == null ? null : this.generateRandomValue(config, random);
	}

	/**
	 * The values a modifier can roll between the lowest and the highest tier's configuration (e.g.
	 * "5% - 12%"); null where the attribute has no range to show.
	 */
	@Nullable
	public MutableComponent getConfigRangeDisplay(@Nullable VaultGearModifierReader<T> reader, C min, C max) {
		return null;
	}

	/** The tier's value is the rolled value itself (read as the attribute's type); no range to show. */
	public static <T> ConfigurableAttributeGenerator<T, T> fixed(VaultGearAttributeType<T> type) {
		return new ConfigurableAttributeGenerator<>() {
			@Override
			public T readConfiguration(JsonElement json) {
				return type.readJson(json);
			}

			@Override
			public T generateRandomValue(T config, Random random) {
				return config;
			}
		};
	}
}
