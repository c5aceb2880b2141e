package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.util.WeightedList;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Loads from "unique_gear": the pools of unique gear ids by pool id; the "collection" pool lists
 * what the wardrobe can collect.
 */
public class UniqueGearConfig extends Config {
	@Expose private Map<ResourceLocation, WeightedList<ResourceLocation>> pools;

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
	}

	public Map<ResourceLocation, WeightedList<ResourceLocation>> getPools() {
		return this.pools;
	}
}
