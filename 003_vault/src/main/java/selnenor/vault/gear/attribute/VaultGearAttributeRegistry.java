package selnenor.vault.gear.attribute;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * Every gear attribute, by id ({@code ModGearAttributes} registers them at start). Gear data and
 * tier configs resolve their attribute ids here.
 */
public class VaultGearAttributeRegistry {
	private static final Map<ResourceLocation, VaultGearAttribute<?>> REGISTRY = new LinkedHashMap<>();

	public static <T> VaultGearAttribute<T> register(VaultGearAttribute<T> attribute) {
		REGISTRY.put(attribute.getRegistryName(), attribute);
		return attribute;
	}

	@Nullable
	public static VaultGearAttribute<?> getAttribute(ResourceLocation id) {
		return REGISTRY.get(id);
	}
}
