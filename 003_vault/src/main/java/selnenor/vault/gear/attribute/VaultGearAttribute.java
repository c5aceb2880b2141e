package selnenor.vault.gear.attribute;

import selnenor.vault.gear.attribute.config.ConfigurableAttributeGenerator;
import selnenor.vault.gear.attribute.type.VaultGearAttributeType;
import selnenor.vault.gear.comparator.VaultGearAttributeComparator;
import selnenor.vault.gear.reader.VaultGearModifierReader;

import javax.annotation.Nullable;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * A kind of value gear can carry: its id, how the value is stored, how it is rolled from a tier
 * config and how it is shown.
 */
public class VaultGearAttribute<T> {
	private final ResourceLocation registryName;
	private final VaultGearAttributeType<T> type;
	@Nullable
	private final VaultGearModifierReader<T> reader;
	private final ConfigurableAttributeGenerator<T, ?> generator;

	public VaultGearAttribute(ResourceLocation registryName, VaultGearAttributeType<T> type, @Nullable VaultGearModifierReader<T> reader,
			ConfigurableAttributeGenerator<T, ?> generator) {
		this.registryName = registryName;
		this.type = type;
		this.reader = reader;
		this.generator = generator;
	}

	public ResourceLocation getRegistryName() {
		return this.registryName;
	}

	public VaultGearAttributeType<T> getType() {
		return this.type;
	}

	@Nullable
	public VaultGearModifierReader<T> getReader() {
		return this.reader;
	}

	public ConfigurableAttributeGenerator<T, ?> getGenerator() {
		return this.generator;
	}

	/**
	 * A bare copy of the modifier with its value multiplied by the factor, or null if the value
	 * does not scale.
	 */
	@Nullable
	@SuppressWarnings("unchecked")
	public VaultGearModifier<?> scaleValue(VaultGearModifier<?> modifier, float factor) {
		T scaled = this.type.scale(((VaultGearModifier<T>) modifier).getValue(), factor);
		return scaled == null ? null : new VaultGearModifier<>(this, scaled);
	}

	/**
	 * How two values of this attribute merge; null when they are always listed apart.
	 */
	@Nullable
	public VaultGearAttributeComparator getAttributeComparator() {
		return null;
	}

	public Tag writeValue(T value) {
		return this.type.write(value);
	}

	@Nullable
	public T readValue(Tag tag) {
		return this.type.read(tag);
	}

}
