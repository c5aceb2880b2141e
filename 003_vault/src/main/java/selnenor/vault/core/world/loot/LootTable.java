package selnenor.vault.core.world.loot;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.random.RandomSource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * A vault loot table: minRolls to maxRolls draws, each a weighted pick of one entry giving
 * minCount to maxCount of its item.
 */
public class LootTable {
	@Expose private int minRolls;
	@Expose private int maxRolls;
	@Expose private List<Entry> entries = new ArrayList<>();

	public LootTable(int minRolls, int maxRolls, List<Entry> entries) {
		this.minRolls = minRolls;
		this.maxRolls = maxRolls;
		this.entries = entries;
	}

	public static class Entry {
		@Expose private ItemStack item;
		@Expose private int minCount;
		@Expose private int maxCount;
		@Expose private int weight;

		public Entry(ItemStack item, int minCount, int maxCount, int weight) {
			this.item = item;
			this.minCount = minCount;
			this.maxCount = maxCount;
			this.weight = weight;
		}
	}

	public int rollCount(RandomSource random) {
		return this.minRolls + random.nextInt(Math.max(1, this.maxRolls - this.minRolls + 1));
	}

	/** One weighted draw; empty when the table has no weight. */
	public ItemStack draw(RandomSource random) {
		int total = this.entries.stream().mapToInt(e -> e.weight).sum();
		int roll = total <= 0 ? -1 : random.nextInt(total);
		for (Entry entry : this.entries) {
			roll -= entry.weight;
			if (roll < 0 && total > 0) {
				ItemStack stack = entry.item.m_41777_();
				stack.m_41764_(entry.minCount + random.nextInt(Math.max(1, entry.maxCount - entry.minCount + 1)));
				return stack;
			}
		}
		return ItemStack.f_41583_;
	}
}
