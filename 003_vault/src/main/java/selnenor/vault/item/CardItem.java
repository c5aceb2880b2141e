package selnenor.vault.item;

import selnenor.vault.core.card.Card;
import selnenor.vault.init.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A card; the card itself is kept in the stack's "card" tag.
 */
public class CardItem extends BasicItem {
	public CardItem(ResourceLocation id) {
		super(id, new Item.Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
	}

	/** The card on the stack (a tier 1 card without entries when the stack has none). */
	public static Card getCard(ItemStack stack) {
		Card card = new Card();
		if (stack.m_41737_("card") != null) {
			card.readNbt(stack.m_41737_("card"));
		}
		return card;
	}

	public static void setCard(ItemStack stack, Card card) {
		card.writeNbt().ifPresent(tag -> stack.m_41784_().m_128365_("card", tag));
	}
}
