/*
 * Each constant tests the offset from a slot to another deck slot. get keeps the deck slots whose
 * offset passes, in the deck's own order. A zero offset fails every test, and positions that are
 * not deck slots never appear in the result.
 */
package selnenor.vault.core.card;

import java.util.Collection;
import java.util.function.BiPredicate;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;

/**
 * Which slots of a deck count as neighbours of a slot (never the slot itself).
 */
public enum CardNeighborType {
	/**
	 * Only the four orthogonal cells at distance one.
	 */
	ADJACENT("Adjacent", (dx, dy) -> Math.abs(dx) + Math.abs(dy) == 1),
	DIAGONAL("Diagonal", (dx, dy) -> Math.abs(dx) == 1 && Math.abs(dy) == 1),
	/**
	 * Any of the eight cells around the slot: dx 1, dy -1 passes here and for DIAGONAL, but not
	 * for ADJACENT.
	 */
	SURROUNDING("Surrounding", (dx, dy) -> Math.max(Math.abs(dx), Math.abs(dy)) == 1),
	/**
	 * The whole row at any distance, for example dx 3, dy 0.
	 */
	ROW("Row", (dx, dy) -> dy == 0 && dx != 0),
	COLUMN("Column", (dx, dy) -> dx == 0 && dy != 0);

	private final String name;
	private final BiPredicate<Integer, Integer> offset;

	CardNeighborType(String name, BiPredicate<Integer, Integer> offset) {
		this.name = name;
		this.offset = offset;
	}

	public Collection<CardPos> get(CardPos pos, CardDeck deck) {
		// Offsets are slot minus pos; a missing deck slot simply means fewer neighbours.
		return deck.getSlots().stream().filter(slot -> this.offset.test(slot.x - pos.x, slot.y - pos.y)).toList();
	}

	public MutableComponent getText() {
		return new TextComponent(this.name);
	}
}
