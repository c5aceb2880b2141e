/*
 * Keeps one static, insertion-ordered map from modifier id to modifier, shared by every caller.
 * register() adds three built-in modifiers and is called from VaultRegistry.register. get returns
 * null for an unknown id, and getOpt wraps the same lookup in an Optional.
 */
package selnenor.vault.core.vault.modifier.registry;

import selnenor.vault.VaultMod;
import selnenor.vault.core.vault.modifier.modifier.CameraModifier;
import selnenor.vault.core.vault.modifier.modifier.ChaosReturnModifier;
import selnenor.vault.core.vault.modifier.modifier.PoolReferenceWeightModifier;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import javax.annotation.Nullable;

/**
 * The vault modifiers by id; {@link #register()} adds the mod's own at start.
 */
public class VaultModifierRegistry {
	private static final Map<ResourceLocation, VaultModifier<?>> MODIFIERS = new LinkedHashMap<>();

	public static void register() {
		// Each built-in id comes from VaultMod.id, so all three share the mod's namespace.
		register(new ChaosReturnModifier(VaultMod.id("chaos_return"), new ChaosReturnModifier.Properties(true),
				new VaultModifier.Display("Chaos Return", 0x8B0000, "Completing a chaos task returns the runners to the start.")));
		register(new CameraModifier(VaultMod.id("camera_behind"), new CameraModifier.Properties(true),
				new VaultModifier.Display("Looking Back", 0x5A5A8C, "The view is turned round.")));
		// The 3.0 here is what the display text describes as three times as common.
		register(new PoolReferenceWeightModifier(VaultMod.id("more_ore_rooms"), new PoolReferenceWeightModifier.Properties(List.of(VaultMod.id("vault/rooms/ore")), 3.0),
				new VaultModifier.Display("Ore Rooms", 0xFFAA00, "Ore rooms are three times as common.")));
	}

	public static void register(VaultModifier<?> modifier) {
		// A modifier whose id is already present replaces the earlier one.
		MODIFIERS.put(modifier.getId(), modifier);
	}

	@Nullable
	public static VaultModifier<?> get(ResourceLocation id) {
		return MODIFIERS.get(id);
	}

	public static Optional<VaultModifier<?>> getOpt(ResourceLocation id) {
		return Optional.ofNullable(MODIFIERS.get(id));
	}
}
