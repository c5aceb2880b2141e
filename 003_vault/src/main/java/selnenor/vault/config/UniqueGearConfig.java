package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.gear.attribute.VaultGearModifier;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Loads from "unique_gear": the pools of unique gear ids by pool id; the "collection" pool lists
 * what the wardrobe can collect.
 */
public class UniqueGearConfig extends Config {
	@Expose private Map<ResourceLocation, WeightedList<ResourceLocation>> pools;
	@Expose private Map<ResourceLocation, Entry> entries = new LinkedHashMap<>();

	@Override
	public String getName() {
		return "unique_gear";
	}

	@Override
	protected void reset() {
		this.pools = new LinkedHashMap<>();
		this.pools.put(new ResourceLocation("the_vault", "collection"), new WeightedList<ResourceLocation>()
				.add(new ResourceLocation("the_vault", "greed_crown"), 1.0)
				.add(new ResourceLocation("the_vault", "vault_blade"), 1.0));
		this.pools.put(new ResourceLocation("the_vault", "crafted"), new WeightedList<ResourceLocation>()
				.add(new ResourceLocation("the_vault", "vault_blade"), 1.0));
		this.entries = new LinkedHashMap<>();
		// Rolls the sword's damage prefix and lucky hit suffix; may roll any "damage" modifier too.
		Entry blade = new Entry(new ResourceLocation("the_vault", "sword"));
		blade.models = new WeightedList<ResourceLocation>().add(new ResourceLocation("the_vault", "gear/sword/vault_blade"), 1.0);
		blade.modifierIdentifiers.put(VaultGearModifier.AffixType.PREFIX, List.of(new ResourceLocation("the_vault", "sword_damage_increase")));
		blade.modifierIdentifiers.put(VaultGearModifier.AffixType.SUFFIX, List.of(new ResourceLocation("the_vault", "sword_lucky_hit_chance")));
		blade.modifierTags.add("damage");
		this.entries.put(new ResourceLocation("the_vault", "vault_blade"), blade);
	}

	public Optional<Entry> getEntry(ResourceLocation id) {
		Entry entry = this.entries.get(id);
		if (entry != null) entry.id = id;
		return Optional.ofNullable(entry);
	}

	/**
	 * A unique drawn from the pool by weight; none for an unknown pool or a drawn id without an
	 * entry.
	 */
	public Optional<Entry> getRandomEntry(ResourceLocation pool, RandomSource random) {
		WeightedList<ResourceLocation> ids = this.pools.get(pool);
		return ids == null ? Optional.empty() : ids.getRandom(random).flatMap(this::getEntry);
	}

	public Map<ResourceLocation, WeightedList<ResourceLocation>> getPools() {
		return this.pools;
	}

	/**
	 * A unique: the item it is made as, its models (none for a jewel unique), the tier groups of its
	 * item's tier config it rolls (by affix type) and the tags of the groups it may roll too.
	 */
	public static class Entry {
		@Expose private ResourceLocation item;
		@Expose @Nullable private WeightedList<ResourceLocation> models;
		@Expose private Map<VaultGearModifier.AffixType, List<ResourceLocation>> modifierIdentifiers = new EnumMap<>(VaultGearModifier.AffixType.class);
		@Expose private List<String> modifierTags = new ArrayList<>();
		private ResourceLocation id;

		public Entry(ResourceLocation item) {
			this.item = item;
		}

		public ResourceLocation getId() {
			return this.id;
		}

		public Item getItem() {
			return ForgeRegistries.ITEMS.getValue(this.item);
		}

		@Nullable
		public WeightedList<ResourceLocation> getModels() {
			return this.models;
		}

		public Map<VaultGearModifier.AffixType, List<ResourceLocation>> getModifierIdentifiers() {
			return this.modifierIdentifiers == null ? Map.of() : this.modifierIdentifiers;
		}

		public List<String> getModifierTags() {
			return this.modifierTags == null ? List.of() : this.modifierTags;
		}
	}
}
