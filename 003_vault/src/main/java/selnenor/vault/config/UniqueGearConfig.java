package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.WeightedList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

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
		this.entries.put(new ResourceLocation("the_vault", "vault_blade"), new Entry(new ResourceLocation("the_vault", "sword")));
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
	 * A unique: the item it is made as and its models.
	 */
	public static class Entry {
		@Expose private ResourceLocation item;
		@Expose private List<ResourceLocation> models = new ArrayList<>();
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

		public List<ResourceLocation> getModels() {
			return this.models;
		}
	}
}
