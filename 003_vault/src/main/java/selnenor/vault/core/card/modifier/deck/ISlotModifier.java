package selnenor.vault.core.card.modifier.deck;

import selnenor.vault.core.card.CardPos;

import java.util.Collection;

/**
 * A deck modifier that acts on some slots of the deck only.
 */
public interface ISlotModifier {
	Collection<CardPos> getAffectedSlots();
}
