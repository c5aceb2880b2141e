package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.gear.trinket.TrinketEffect;
import selnenor.vault.gear.trinket.effects.ShadowCloakTrinket;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * The trinket effects, by name.
 */
public class ModTrinkets {
	/** Off for 5 seconds after the wearer acts; no mob sees through it. */
	public static final ShadowCloakTrinket SHADOW_CLOAK = new ShadowCloakTrinket(VaultMod.id("shadow_cloak"), 100, List.of());

	private static final Map<ResourceLocation, TrinketEffect<?>> TRINKETS = Map.of(SHADOW_CLOAK.getName(), SHADOW_CLOAK);

	public static Optional<TrinketEffect<?>> get(ResourceLocation name) {
		return Optional.ofNullable(TRINKETS.get(name));
	}
}
