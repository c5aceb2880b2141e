package selnenor.vault.item;

import selnenor.vault.container.inventory.PouchContainer;
import selnenor.vault.init.ModContainers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * A book the player keeps collected stamps in (any item but a pouch), opened from the inventory.
 */
public class AntiqueStampCollectorBook extends PouchItem {
	public AntiqueStampCollectorBook(ResourceLocation id) {
		super(id, 9);
	}

	@Override
	public boolean accepts(ItemStack stack) {
		return !(stack.m_41720_() instanceof PouchItem);
	}

	/** Opens the book in that inventory slot, titled with its name. */
	public static void openBook(ServerPlayer player, int slot, ItemStack stack) {
		open(player, slot, stack.m_41786_(), (windowId, inventory, p) -> new PouchContainer(ModContainers.ANTIQUE_BOOK_CONTAINER, windowId, inventory, slot, (PouchItem) stack.m_41720_()));
	}
}
