/*
 * Keeps integer counters by stat name; an unknown stat reads as zero and add accumulates into it.
 * save copies every counter into a new tag keyed by stat, and load rebuilds a fresh object from
 * each key of a tag.
 */
package selnenor.vault.gear.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * A player's counters for their supporter gear, by stat name.
 */
public class PatreonGearStats {
	private final Map<String, Integer> counters = new HashMap<>();

	public int get(String stat) {
		return this.counters.getOrDefault(stat, 0);
	}

	public void add(String stat, int amount) {
		this.counters.merge(stat, amount, Integer::sum);
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		this.counters.forEach(tag::m_128405_);
		return tag;
	}

	public static PatreonGearStats load(CompoundTag tag) {
		PatreonGearStats stats = new PatreonGearStats();
		tag.m_128431_().forEach(key -> stats.counters.put(key, tag.m_128451_(key)));
		return stats;
	}
}
