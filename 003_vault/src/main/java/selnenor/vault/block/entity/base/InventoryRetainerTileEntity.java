package selnenor.vault.block.entity.base;

import selnenor.vault.container.oversized.OverSizedItemStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.ItemStack;

/**
 * A block entity whose contents can be stored on an item and loaded back from it.
 */
public interface InventoryRetainerTileEntity {
	void storeInventoryContents(CompoundTag compound);

	void loadInventoryContents(CompoundTag compound);

	void clearInventoryContents();

	/**
	 * The stacks the consumer adds to the list, shown at most max at a time.
	 */
	static ContentDisplayInfo displayContents(int max, Consumer<List<ItemStack>> contents) {
		List<ItemStack> stacks = new ArrayList<>();
		contents.accept(stacks);
		stacks.removeIf(ItemStack::m_41619_);
		return new ContentDisplayInfo(max, stacks);
	}

	/**
	 * The same for oversized stacks, each shown with its full amount.
	 */
	static ContentDisplayInfo displayContentsOverSized(int max, Consumer<List<OverSizedItemStack>> contents) {
		List<OverSizedItemStack> stacks = new ArrayList<>();
		contents.accept(stacks);
		return new ContentDisplayInfo(max, stacks.stream().filter(s -> !s.stack().m_41619_()).map(s -> {
			ItemStack copy = s.stack().m_41777_();
			copy.m_41764_(s.amount());
			return copy;
		}).toList());
	}

	/**
	 * What an item's tooltip shows of stored contents: "count x name" for the first max stacks,
	 * then how many more there are.
	 */
	class ContentDisplayInfo {
		private final int max;
		private final List<ItemStack> stacks;

		public ContentDisplayInfo(int max, List<ItemStack> stacks) {
			this.max = max;
			this.stacks = stacks;
		}

		public void addTooltip(List<Component> tooltip) {
			for (int i = 0; i < Math.min(this.max, this.stacks.size()); i++) {
				ItemStack stack = this.stacks.get(i);
				tooltip.add(new TextComponent(stack.m_41613_() + "x ").m_7220_(stack.m_41611_()).m_130940_(ChatFormatting.GRAY));
			}
			if (this.stacks.size() > this.max) {
				tooltip.add(new TextComponent("and " + (this.stacks.size() - this.max) + " more...").m_130940_(ChatFormatting.GRAY));
			}
		}
	}
}
