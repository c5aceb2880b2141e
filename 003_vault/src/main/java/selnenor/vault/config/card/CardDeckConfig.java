package selnenor.vault.config.card;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;
import selnenor.vault.core.card.CardDeck;
import selnenor.vault.core.card.CardPos;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.world.roll.IntRoll;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Loads from "card/decks": the kinds of card deck by id, each with its name, its socket count
 * range and its layout (rows where "." or a space is no slot and any other character a card
 * slot).
 */
public class CardDeckConfig extends Config {
	@Expose private Map<String, Entry> decks = new LinkedHashMap<>();

	@Override
	public String getName() {
		return "card/decks";
	}

	@Override
	protected void reset() {
		this.decks = new LinkedHashMap<>();
		this.decks.put("starter", new Entry("Starter Deck", IntRoll.ofUniform(1, 2), List.of(".XX.", "XXXX", ".XX.")));
		this.decks.put("arena", new Entry("Arena Deck", IntRoll.ofConstant(3), List.of("XXXXX", "XX.XX", "XXXXX")));
	}

	public boolean has(String id) {
		return this.decks.containsKey(id);
	}

	/** The first kind's id; null when there is none. */
	public String getFirst() {
		return this.decks.keySet().stream().findFirst().orElse(null);
	}

	public Set<String> getIds() {
		return this.decks.keySet();
	}

	public Optional<String> getName(String id) {
		return Optional.ofNullable(this.decks.get(id)).map(entry -> entry.name);
	}

	public Optional<IntRoll> getSocketRange(String id) {
		return Optional.ofNullable(this.decks.get(id)).map(entry -> entry.sockets);
	}

	public Optional<List<String>> getLayout(String id) {
		return Optional.ofNullable(this.decks.get(id)).map(entry -> entry.layout);
	}

	/** An empty deck of that kind with its sockets rolled; none for an unknown kind. */
	public Optional<CardDeck> generate(String id, RandomSource random) {
		Entry entry = this.decks.get(id);
		if (entry == null) return Optional.empty();
		CardDeck deck = new CardDeck();
		for (int y = 0; y < entry.layout.size(); y++) {
			String row = entry.layout.get(y);
			for (int x = 0; x < row.length(); x++) {
				if (row.charAt(x) != '.' && row.charAt(x) != ' ') deck.setCard(new CardPos(x, y), null);
			}
		}
		deck.setSocketCount(entry.sockets.get(random));
		return Optional.of(deck);
	}

	public static class Entry {
		@Expose private String name;
		@Expose private IntRoll sockets;
		@Expose private List<String> layout;

		public Entry(String name, IntRoll sockets, List<String> layout) {
			this.name = name;
			this.sockets = sockets;
			this.layout = layout;
		}
	}
}
