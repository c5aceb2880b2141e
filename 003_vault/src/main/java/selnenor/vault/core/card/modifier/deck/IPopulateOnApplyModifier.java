package selnenor.vault.core.card.modifier.deck;

import selnenor.vault.core.card.CardDeck;
import selnenor.vault.core.random.RandomSource;

/**
 * A deck modifier that changes the deck when it is socketed.
 */
public interface IPopulateOnApplyModifier {
	void populateOnApply(CardDeck deck, RandomSource random);
}
