// Stand-in for Minecraft 1.18.2 with Forge: the statistic types the mods award.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<Item> f_12982_ = new StatType<>("used");
}
