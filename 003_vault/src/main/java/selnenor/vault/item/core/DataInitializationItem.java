package selnenor.vault.item.core;

import selnenor.vault.core.random.RandomSource;

import net.minecraft.world.item.ItemStack;

/**
 * An item whose stacks are given their rolled data when they become loot (see
 * {@code LootInitialization}).
 */
public interface DataInitializationItem {
	void initialize(ItemStack stack, RandomSource random);
}
