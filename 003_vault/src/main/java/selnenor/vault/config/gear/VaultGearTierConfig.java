package selnenor.vault.config.gear;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.init.ModGearAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;

/**
 * The pieces gear modifiers are rolled from: groups of modifier tiers for one attribute, each
 * tier with its item level range, weight and value.
 */
public class VaultGearTierConfig {
	/**
	 * The modifier tier groups one roll draws from.
	 */
	public static class AttributeGroup extends ArrayList<ModifierTierGroup> {
	}

	public static class ModifierTierGroup {
		@Expose private ResourceLocation attribute;
		@Expose private String group;
		@Expose private ResourceLocation identifier;
		@Expose private List<ModifierTier> tiers = new ArrayList<>();

		public ModifierTierGroup(ResourceLocation attribute, String group, ResourceLocation identifier, ModifierTier... tiers) {
			this.attribute = attribute;
			this.group = group;
			this.identifier = identifier;
			this.tiers = new ArrayList<>(List.of(tiers));
		}

		public String getModifierGroup() {
			return this.group == null ? "" : this.group;
		}

		public List<ModifierTier> getModifiersForLevel(int level) {
			return this.tiers.stream().filter(tier -> level >= tier.minLevel && level <= tier.maxLevel).toList();
		}
	}

	public static class ModifierTier {
		@Expose private int minLevel;
		@Expose private int maxLevel;
		@Expose private int weight;
		@Expose private JsonElement value;

		public ModifierTier(int minLevel, int maxLevel, int weight, JsonElement value) {
			this.minLevel = minLevel;
			this.maxLevel = maxLevel;
			this.weight = weight;
			this.value = value;
		}

		public int getWeight() {
			return this.weight;
		}
	}

	/**
	 * A tier drawn from its group; it makes the modifier, with the tier's index, the group and
	 * the identifier (null when the attribute or value cannot be read).
	 */
	public record ModifierOutcome<T>(ModifierTier tier, ModifierTierGroup group) {
		public VaultGearModifier<?> makeModifier(Random random) {
			return ModGearAttributes.getAttribute(this.group.attribute.toString()).map(this::make).orElse(null);
		}

		private <V> VaultGearModifier<?> make(VaultGearAttribute<V> attribute) {
			V value = attribute.getType().readJson(this.tier.value);
			if (value == null) return null;
			VaultGearModifier<V> modifier = new VaultGearModifier<>(attribute, value);
			modifier.setRolledTier(this.group.tiers.indexOf(this.tier));
			modifier.setModifierGroup(this.group.getModifierGroup());
			modifier.setModifierIdentifier(this.group.identifier);
			return modifier;
		}
	}
}
