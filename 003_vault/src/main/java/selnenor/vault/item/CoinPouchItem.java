package selnenor.vault.item;

import selnenor.vault.container.inventory.CoinPouchContainer;
import selnenor.vault.init.ModItems;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A pouch holding greed coins in its own slots (kept in the stack's "Items" tag). Coins a player
 * is given go into a pouch in the inventory first; its tooltip shows the coins it holds.
 */
public class CoinPouchItem extends PouchItem {
	public static final int SLOTS = 4;

	public CoinPouchItem(ResourceLocation id) {
		super(id, SLOTS);
	}

	@Override
	public boolean accepts(ItemStack stack) {
		return stack.m_41720_() == ModItems.GREED_COIN;
	}

	public static NonNullList<ItemStack> getContents(ItemStack pouch) {
		return ((PouchItem) ModItems.COIN_POUCH).read(pouch);
	}

	public static void setContents(ItemStack pouch, NonNullList<ItemStack> contents) {
		((PouchItem) ModItems.COIN_POUCH).write(pouch, contents);
	}

	/** Opens the pouch in that inventory slot. */
	public static void openGUI(ServerPlayer player, int slot) {
		open(player, slot, new TextComponent("Coin Pouch"), (windowId, inventory, p) -> new CoinPouchContainer(windowId, inventory, slot));
	}

	/**
	 * Puts greed coins into the pouches in the inventory (filling their slots up to a full stack),
	 * shrinking the given stack; true when the pouches took all of it.
	 */
	public static boolean interceptPlayerInventoryItemAddition(Inventory inventory, ItemStack stack) {
		if (stack.m_41720_() != ModItems.GREED_COIN) {
			return false;
		}
		for (int i = 0; i < inventory.m_6643_() && !stack.m_41619_(); i++) {
			ItemStack pouch = inventory.m_8020_(i);
			if (pouch.m_41720_() instanceof CoinPouchItem) {
				NonNullList<ItemStack> contents = getContents(pouch);
				for (int slot = 0; slot < SLOTS && !stack.m_41619_(); slot++) {
					ItemStack held = contents.get(slot);
					int moved = Math.min(stack.m_41613_(), stack.m_41741_() - (held.m_41619_() ? 0 : held.m_41613_()));
					if (moved > 0) {
						contents.set(slot, new ItemStack(ModItems.GREED_COIN, (held.m_41619_() ? 0 : held.m_41613_()) + moved));
						stack.m_41774_(moved);
					}
				}
				setContents(pouch, contents);
			}
		}
		return stack.m_41619_();
	}

	@Override
	public Optional<TooltipComponent> m_150921_(ItemStack stack) {
		NonNullList<ItemStack> contents = getContents(stack);
		return contents.stream().allMatch(ItemStack::m_41619_) ? Optional.empty() : Optional.of(new TooltipData(contents.toArray(new ItemStack[0])));
	}

	/** The coins a pouch holds, for its tooltip image. */
	public record TooltipData(ItemStack[] stacks) implements TooltipComponent {
	}
}
