package selnenor.vault.item;

import selnenor.vault.core.card.CardDeck;
import selnenor.vault.init.ModItems;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A deck of cards: the deck (its slots, cards and modifiers) is kept in the stack's "deck" tag.
 */
public class CardDeckItem extends BasicItem {
	public CardDeckItem(ResourceLocation id) {
		super(id, new Item.Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1));
	}

	public static Optional<CardDeck> getCardDeck(ItemStack stack) {
		if (stack.m_41737_("deck") == null) {
			return Optional.empty();
		}
		CardDeck deck = new CardDeck();
		deck.readNbt(stack.m_41737_("deck"));
		return Optional.of(deck);
	}

	public static void setCardDeck(ItemStack stack, CardDeck deck) {
		deck.writeNbt().ifPresent(tag -> stack.m_41784_().m_128365_("deck", tag));
	}
}
