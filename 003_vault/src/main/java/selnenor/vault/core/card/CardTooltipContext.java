package selnenor.vault.core.card;

import java.util.function.Supplier;

/**
 * The deck, slot and card whose tooltip is being written, for text that depends on them; set
 * only while {@link #with} runs.
 */
public record CardTooltipContext(CardDeck deck, CardPos pos, Card card) {
	private static final ThreadLocal<CardTooltipContext> CURRENT = new ThreadLocal<>();

	public static <T> T with(CardDeck deck, CardPos pos, Card card, Supplier<T> action) {
		CardTooltipContext previous = CURRENT.get();
		CURRENT.set(new CardTooltipContext(deck, pos, card));
		try {
			return action.get();
		} finally {
			CURRENT.set(previous);
		}
	}

	public static CardTooltipContext get() {
		return CURRENT.get();
	}
}
