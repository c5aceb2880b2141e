package selnenor.vault.core.world.data.item;

import selnenor.vault.core.world.data.entity.PartialCompoundNbt;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * An item with the NBT a stack must hold to match it (its count does not matter).
 */
public class PartialStack {
	private final Item item;
	private final PartialCompoundNbt nbt;

	private PartialStack(Item item, PartialCompoundNbt nbt) {
		this.item = item;
		this.nbt = nbt;
	}

	public static PartialStack of(ItemStack stack) {
		return new PartialStack(stack.m_41720_(), stack.m_41782_() ? PartialCompoundNbt.of(stack.m_41783_()) : PartialCompoundNbt.empty());
	}

	public boolean isSubsetOf(ItemStack stack) {
		return stack.m_41720_() == this.item
				&& this.nbt.isSubsetOf(stack.m_41782_() ? PartialCompoundNbt.of(stack.m_41783_()) : PartialCompoundNbt.empty());
	}
}
