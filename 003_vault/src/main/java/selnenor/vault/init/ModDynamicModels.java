package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.gear.VaultGearRarity;

import net.minecraft.resources.ResourceLocation;

/**
 * The models gear items pick by id.
 */
public class ModDynamicModels {
	/**
	 * One god charm model per god and rarity.
	 */
	public static class VaultGodCharms {
		public static Model getModel(VaultGod god, VaultGearRarity rarity) {
			return new Model(VaultMod.id("gear/charm/" + god.m_7912_() + "_" + rarity.name().toLowerCase()));
		}
	}

	public record Model(ResourceLocation id) {
		public ResourceLocation getId() {
			return this.id;
		}
	}
}
