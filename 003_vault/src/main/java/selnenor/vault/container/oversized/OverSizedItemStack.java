package selnenor.vault.container.oversized;

import net.minecraft.world.item.ItemStack;

/**
 * An item with an amount that may exceed its stack size.
 */
public record OverSizedItemStack(ItemStack stack, int amount) {
}
