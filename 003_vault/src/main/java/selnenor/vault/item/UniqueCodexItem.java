/*
 * Opens the unique codex screen when the item is used, doing so only in the client's copy of the
 * use and leaving the held stack as it was.
 */
package selnenor.vault.item;

import selnenor.vault.client.gui.screen.UniqueCodexScreen;
import selnenor.vault.init.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The book of unique gear. Used, it opens the codex on the client.
 */
public class UniqueCodexItem extends BasicItem {
	public UniqueCodexItem(ResourceLocation id) {
		super(id, new Item.Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		// f_46443_ marks a client-side level, so the server's call skips the screen and only
		// returns.
		if (level.f_46443_) {
			UniqueCodexScreen.open();
		}
		// The held stack is handed back unchanged on both sides, so this use does not shrink it.
		return InteractionResultHolder.m_19090_(player.m_21120_(hand));
	}
}
