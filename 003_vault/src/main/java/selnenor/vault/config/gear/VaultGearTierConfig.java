package selnenor.vault.config.gear;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import selnenor.vault.VaultMod;
import selnenor.vault.config.Config;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearAttributeRegistry;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.init.ModConfigs;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Tuple;
import net.minecraft.world.item.ItemStack;

/**
 * The modifiers a gear item rolls, one config per item (gear/modifiers/&lt;item&gt;): groups of
 * modifier tiers for one attribute by affix type, each tier with its item level range, weight and
 * value.
 */
public class VaultGearTierConfig extends Config {
	/** The gear items with a tier config; so far the sword. */
	private static final List<ResourceLocation> GEAR_ITEMS = List.of(VaultMod.id("sword"));

	@Expose private Map<VaultGearModifier.AffixType, AttributeGroup> modifierGroups = new EnumMap<>(VaultGearModifier.AffixType.class);
	private final ResourceLocation item;

	public VaultGearTierConfig(ResourceLocation item) {
		this.item = item;
	}

	public static Map<ResourceLocation, VaultGearTierConfig> registerConfigs() {
		Map<ResourceLocation, VaultGearTierConfig> configs = new LinkedHashMap<>();
		GEAR_ITEMS.forEach(item -> configs.put(item, (VaultGearTierConfig) new VaultGearTierConfig(item).readConfig()));
		return configs;
	}

	/** The tier config of the stack's item; empty for items without one. */
	public static Optional<VaultGearTierConfig> getConfig(ItemStack stack) {
		return Optional.ofNullable(ModConfigs.VAULT_GEAR_CONFIG.get(stack.m_41720_().getRegistryName()));
	}

	@Override
	public String getName() {
		return "gear/modifiers/" + this.item.m_135815_();
	}

	@Override
	protected void reset() {
		this.modifierGroups = new EnumMap<>(VaultGearModifier.AffixType.class);
		this.modifierGroups.put(VaultGearModifier.AffixType.PREFIX, group(
				percent("damage_increase", "damage", new float[] {0.05F, 0.07F, 0.08F, 0.10F, 0.10F, 0.12F}),
				percent("third_attack", "damage", new float[] {0.10F, 0.15F, 0.15F, 0.20F, 0.20F, 0.30F})));
		this.modifierGroups.put(VaultGearModifier.AffixType.SUFFIX, group(
				percent("lucky_hit_chance", "lucky", new float[] {0.01F, 0.02F, 0.02F, 0.03F, 0.03F, 0.05F})));
	}

	/** A sword group with three tiers, from levels 0, 20 and 50 on, each rolling between its two values. */
	private static ModifierTierGroup percent(String attribute, String tag, float[] ranges) {
		ModifierTier<?>[] tiers = new ModifierTier<?>[3];
		int[] minLevels = {0, 20, 50};
		for (int i = 0; i < tiers.length; i++) {
			JsonObject range = new JsonObject();
			range.addProperty("min", ranges[i * 2]);
			range.addProperty("max", ranges[i * 2 + 1]);
			tiers[i] = new ModifierTier<>(minLevels[i], 100, 10 - 3 * i, range);
		}
		ModifierTierGroup group = new ModifierTierGroup(VaultMod.id(attribute), attribute, VaultMod.id("sword_" + attribute), tiers);
		group.tags.add(tag);
		return group;
	}

	private static AttributeGroup group(ModifierTierGroup... groups) {
		AttributeGroup group = new AttributeGroup();
		group.addAll(List.of(groups));
		return group;
	}

	/** The group with this identifier, of any affix type. */
	@Nullable
	public ModifierTierGroup getTierGroup(ResourceLocation identifier) {
		for (AttributeGroup groups : this.modifierGroups.values()) {
			for (ModifierTierGroup group : groups) {
				if (identifier.equals(group.identifier)) return group;
			}
		}
		return null;
	}

	/** The groups carrying this tag, each with the affix type it is filed under. */
	public List<Tuple<VaultGearModifier.AffixType, ModifierTierGroup>> getGenericGroupsWithModifierTag(String tag) {
		List<Tuple<VaultGearModifier.AffixType, ModifierTierGroup>> found = new ArrayList<>();
		this.modifierGroups.forEach((type, groups) -> groups.stream().filter(group -> group.tags != null && group.tags.contains(tag))
				.forEach(group -> found.add(new Tuple<>(type, group))));
		return found;
	}

	/**
	 * The modifier tier groups one roll draws from.
	 */
	public static class AttributeGroup extends ArrayList<ModifierTierGroup> {
	}

	public static class ModifierTierGroup {
		@Expose private ResourceLocation attribute;
		@Expose private String group;
		@Expose private ResourceLocation identifier;
		@Expose private List<String> tags = new ArrayList<>();
		@Expose private List<ModifierTier<?>> tiers = new ArrayList<>();

		public ModifierTierGroup(ResourceLocation attribute, String group, ResourceLocation identifier, ModifierTier<?>... tiers) {
			this.attribute = attribute;
			this.group = group;
			this.identifier = identifier;
			this.tiers = new ArrayList<>(List.of(tiers));
		}

		public ResourceLocation getAttribute() {
			return this.attribute;
		}

		public String getModifierGroup() {
			return this.group == null ? "" : this.group;
		}

		/** The tiers whose level range holds the level. */
		public List<ModifierTier<?>> getModifiersForLevel(int level) {
			List<ModifierTier<?>> found = new ArrayList<>();
			for (ModifierTier<?> tier : this.tiers) {
				tier.attribute = this.attribute; // a tier reads its value through its group's attribute
				if (level >= tier.minLevel && level <= tier.maxLevel) found.add(tier);
			}
			return found;
		}
	}

	/**
	 * A tier of a group; its value is read by the group attribute's generator (T is what it reads).
	 */
	public static class ModifierTier<T> {
		@Expose private int minLevel;
		@Expose private int maxLevel;
		@Expose private int weight;
		@Expose private JsonElement value;
		private ResourceLocation attribute;

		public ModifierTier(int minLevel, int maxLevel, int weight, JsonElement value) {
			this.minLevel = minLevel;
			this.maxLevel = maxLevel;
			this.weight = weight;
			this.value = value;
		}

		public int getMinLevel() {
			return this.minLevel;
		}

		public int getWeight() {
			return this.weight;
		}

		/** The tier's value as its attribute's generator reads it; null for an unknown attribute or an unreadable value. */
		@Nullable
		@SuppressWarnings("unchecked")
		public T getModifierConfiguration() {
			VaultGearAttribute<?> attribute = this.attribute == null ? null : VaultGearAttributeRegistry.getAttribute(this.attribute);
			return attribute == null ? null : (T) attribute.getGenerator().readConfiguration(this.value);
		}
	}

	/**
	 * A tier drawn from its group; it makes the modifier rolled by the attribute's generator, with
	 * the tier's index, the group and the identifier (null when the attribute or value cannot be
	 * read).
	 */
	public record ModifierOutcome<T>(ModifierTier<T> tier, ModifierTierGroup group) {
		public VaultGearModifier<?> makeModifier(Random random) {
			VaultGearAttribute<?> attribute = VaultGearAttributeRegistry.getAttribute(this.group.attribute);
			return attribute == null ? null : this.make(attribute, random);
		}

		private <V> VaultGearModifier<?> make(VaultGearAttribute<V> attribute, Random random) {
			V value = attribute.getGenerator().rollValue(this.tier.value, random);
			if (value == null) return null;
			VaultGearModifier<V> modifier = new VaultGearModifier<>(attribute, value);
			modifier.setRolledTier(this.group.tiers.indexOf(this.tier));
			modifier.setModifierGroup(this.group.getModifierGroup());
			modifier.setModifierIdentifier(this.group.identifier);
			return modifier;
		}
	}
}
