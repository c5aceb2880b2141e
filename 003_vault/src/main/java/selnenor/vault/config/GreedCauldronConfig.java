package selnenor.vault.config;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Loads from "greed/greed_cauldron". For each greed tier, the weighted items a greed cauldron can
 * demand, how many and the coins a completed demand pays. A tier without its own pool uses the
 * highest tier below it; amounts and coins grow by {@code multiplierPerTier} for each tier above 1.
 */
public class GreedCauldronConfig extends Config {
	@Expose private Map<Integer, List<DemandEntry>> tierDemands;
	@Expose private double multiplierPerTier;

	public static class DemandEntry {
		@Expose private ResourceLocation item;
		@Expose private int weight;
		@Expose private int minAmount;
		@Expose private int maxAmount;
		@Expose private int minCoins;
		@Expose private int maxCoins;

		public DemandEntry(ResourceLocation item, int weight, int minAmount, int maxAmount, int minCoins, int maxCoins) {
			this.item = item;
			this.weight = weight;
			this.minAmount = minAmount;
			this.maxAmount = maxAmount;
			this.minCoins = minCoins;
			this.maxCoins = maxCoins;
		}

		public Item getItem() {
			return ForgeRegistries.ITEMS.getValue(this.item);
		}

		public int rollAmount(Random random) {
			return this.minAmount + random.nextInt(Math.max(1, this.maxAmount - this.minAmount + 1));
		}
	}

	@Override
	public String getName() {
		return "greed/greed_cauldron";
	}

	@Override
	protected void reset() {
		this.multiplierPerTier = 0.25;
		this.tierDemands = new LinkedHashMap<>();
		this.tierDemands.put(1, new ArrayList<>(List.of(
				new DemandEntry(new ResourceLocation("minecraft", "iron_ingot"), 5, 16, 32, 2, 4),
				new DemandEntry(new ResourceLocation("minecraft", "gold_ingot"), 3, 8, 16, 3, 5))));
		this.tierDemands.put(5, new ArrayList<>(List.of(
				new DemandEntry(new ResourceLocation("minecraft", "diamond"), 5, 4, 8, 4, 8),
				new DemandEntry(new ResourceLocation("minecraft", "emerald"), 5, 8, 16, 3, 6))));
	}

	/** How much amounts and coins grow at this tier: 1 at tier 1 and below. */
	public double getMultiplier(int greedTier) {
		return 1.0 + this.multiplierPerTier * Math.max(0, greedTier - 1);
	}

	private List<DemandEntry> getPool(int greedTier) {
		return this.tierDemands.entrySet().stream().filter(e -> e.getKey() <= greedTier).max(Map.Entry.comparingByKey())
				.map(Map.Entry::getValue).orElse(List.of());
	}

	/** A weighted draw from the tier's pool; null when the pool is empty. */
	public DemandEntry rollDemand(int greedTier, Random random) {
		List<DemandEntry> pool = this.getPool(greedTier);
		int total = pool.stream().mapToInt(e -> e.weight).sum();
		if (total <= 0) {
			return null;
		}
		int roll = random.nextInt(total);
		for (DemandEntry entry : pool) {
			roll -= entry.weight;
			if (roll < 0) {
				return entry;
			}
		}
		return null;
	}

	/** The coins paid for completing a demand of this item at this tier; at least 1. */
	public int rollCoinOutput(Item item, int greedTier, Random random) {
		DemandEntry entry = this.getPool(greedTier).stream().filter(e -> e.getItem() == item).findFirst().orElse(null);
		int coins = entry == null ? 1 : entry.minCoins + random.nextInt(Math.max(1, entry.maxCoins - entry.minCoins + 1));
		return Math.max(1, (int) Math.round(coins * this.getMultiplier(greedTier)));
	}
}
