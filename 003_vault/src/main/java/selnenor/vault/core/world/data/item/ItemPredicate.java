/*
 * Matches item stacks by item id alone, ignoring the count and NBT.
 */
package selnenor.vault.core.world.data.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Matches item stacks by item id, written as the id ("minecraft:diamond").
 */
public class ItemPredicate {
	private final ResourceLocation itemId;

	public ItemPredicate(ResourceLocation itemId) {
		this.itemId = itemId;
	}

	public static ItemPredicate of(String text) {
		// ResourceLocation rejects malformed text by throwing, so bad input fails here rather than
		// in test.
		return new ItemPredicate(new ResourceLocation(text));
	}

	public boolean test(ItemStack stack) {
		// Looks up the registry key of the stack's item and compares it with itemId.
		return this.itemId.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
	}

	@Override
	public String toString() {
		return this.itemId.toString();
	}
}
