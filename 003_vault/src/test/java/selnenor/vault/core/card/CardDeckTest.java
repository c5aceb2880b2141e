package selnenor.vault.core.card;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import selnenor.vault.core.card.modifier.card.CardModifier;
import selnenor.vault.core.card.modifier.card.GearCardModifier;
import selnenor.vault.core.card.modifier.card.GreedCardModifier;
import selnenor.vault.core.card.modifier.deck.MultiplierDeckModifier;
import selnenor.vault.core.net.ArrayBitBuffer;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.world.roll.FloatRoll;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import standin.Host;

class CardDeckTest {
	private static Card gearCard(float value, CardEntry.Color color) {
		CardModifier<?> modifier = new GearCardModifier("the_vault:damage_increase", Map.of(1, FloatRoll.ofConstant(value)));
		modifier.onPopulate();
		return new Card(1, List.of(new CardEntry("Damage", modifier, List.of(color), List.of("offense"))));
	}

	private static List<Object> values(CardDeck deck) {
		return deck.getSnapshotAttributes().stream().map(instance -> (Object) instance.getValue()).toList();
	}

	@Test
	void socketsAndGreedCardsScaleCardValuesAndTheDeckSurvivesBitsNbtAndJson() {
		Host.start("selnenor.vault.VaultMod");
		GreedCardModifier greed = new GreedCardModifier();
		greed.readJson(JsonParser.parseString("{\"config\":{\"targetNeighborTypes\":[\"ADJACENT\"],\"targetColorFilter\":[\"RED\"],"
				+ "\"multiplierPool\":[{\"tier\":1,\"roll\":{\"min\":2.0,\"max\":2.0}}]}}").getAsJsonObject());
		greed.onPopulate();
		CardDeck deck = new CardDeck();
		deck.setCard(new CardPos(0, 0), gearCard(10, CardEntry.Color.RED));
		deck.setCard(new CardPos(1, 0), new Card(1, List.of(new CardEntry("Greed", greed, List.of(CardEntry.Color.YELLOW), List.of()))));
		deck.setCard(new CardPos(2, 0), gearCard(5, CardEntry.Color.BLUE));
		deck.setCard(new CardPos(3, 0), gearCard(4, CardEntry.Color.RED));
		// only the red card next to the greed card is doubled
		assertEquals(List.of(20.0F, 5.0F, 4.0F), values(deck));

		deck.setSocketCount(2);
		JavaRandom random = JavaRandom.ofNanoTime();
		deck.addModifier(new MultiplierDeckModifier("boost", FloatRoll.ofConstant(1.5F)), random);
		deck.addModifier(new MultiplierDeckModifier("boost", FloatRoll.ofConstant(1.2F)), random);
		assertEquals(List.of(30.0F, 7.5F, 6.0F), values(deck));
		deck.addModifier(new MultiplierDeckModifier("boost", FloatRoll.ofConstant(3.0F)), random);
		assertEquals(1, deck.getModifiers().size());
		assertEquals(List.of(60.0F, 15.0F, 12.0F), values(deck));

		ArrayBitBuffer buffer = ArrayBitBuffer.empty();
		deck.setUuid(java.util.UUID.randomUUID());
		CardDeck.ADAPTER.writeBits(deck, buffer);
		buffer.setPosition(0);
		CardDeck fromBits = CardDeck.ADAPTER.readBits(buffer).orElseThrow();
		CardDeck fromNbt = CardDeck.ADAPTER.readNbt(deck.writeNbt().orElseThrow()).orElseThrow();
		CardDeck fromJson = CardDeck.ADAPTER.readJson(deck.writeJson().orElseThrow()).orElseThrow();
		for (CardDeck copy : List.of(fromBits, fromNbt, fromJson)) {
			assertEquals(values(deck), values(copy));
			assertEquals(2, copy.getSocketCount());
			assertEquals("boost", copy.getModifiers().get(0).getId());
		}
		assertEquals(deck.getUuid(), fromBits.getUuid());
	}
}
