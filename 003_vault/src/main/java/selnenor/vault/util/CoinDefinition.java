package selnenor.vault.util;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Paying a price in coins from the stacks a player carries.
 */
public class CoinDefinition {
	/** Whether the stacks hold at least the price's count of its coin. */
	public static boolean hasEnoughCurrency(List<InventoryUtil.ItemAccess> items, ItemStack price) {
		int held = 0;
		for (InventoryUtil.ItemAccess access : items) {
			if (access.getItem() == price.m_41720_()) held += access.getStack().m_41613_();
		}
		return held >= price.m_41613_();
	}

	/** Takes the price's count of its coin from the stacks, in their order. */
	public static void extractCurrency(ServerPlayer player, List<InventoryUtil.ItemAccess> items, ItemStack price) {
		int left = price.m_41613_();
		for (InventoryUtil.ItemAccess access : items) {
			if (left <= 0) break;
			if (access.getItem() != price.m_41720_()) continue;
			ItemStack stack = access.getStack().m_41777_();
			int taken = Math.min(left, stack.m_41613_());
			stack.m_41774_(taken);
			left -= taken;
			access.setStack(stack.m_41619_() ? ItemStack.f_41583_ : stack);
		}
	}
}
