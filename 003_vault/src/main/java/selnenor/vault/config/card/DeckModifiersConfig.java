package selnenor.vault.config.card;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;
import selnenor.vault.core.card.modifier.card.CardModifier;
import selnenor.vault.core.card.modifier.deck.DeckModifier;
import selnenor.vault.core.card.modifier.deck.MultiplierDeckModifier;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.core.world.roll.FloatRoll;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Loads from "card/deck_modifiers": the deck modifiers a deck socket can hold by id (as their
 * JSON), and the pools sockets roll them from.
 */
public class DeckModifiersConfig extends Config {
	@Expose private Map<String, JsonObject> modifiers = new LinkedHashMap<>();
	@Expose private Map<String, WeightedList<String>> pools = new LinkedHashMap<>();

	@Override
	public String getName() {
		return "card/deck_modifiers";
	}

	@Override
	protected void reset() {
		MultiplierDeckModifier amplifier = new MultiplierDeckModifier("amplifier", FloatRoll.ofUniform(1.1F, 1.3F));
		amplifier.setLook("Amplifier", 0xF5A623, "the_vault:deck_cores/amplifier#inventory");
		amplifier.getConfig().modifierRolls.put("greater", new CardModifier.ModifierRoll("the_vault:deck_cores/amplifier_greater#inventory", "Greater Amplifier"));
		this.modifiers = new LinkedHashMap<>();
		this.modifiers.put("amplifier", DeckModifier.ADAPTER.writeJson(amplifier).map(JsonObject.class::cast).orElseThrow());
		this.pools = new LinkedHashMap<>();
		this.pools.put("basic", new WeightedList<String>().add("amplifier", 1.0));
	}

	/** Every modifier by id, read anew. */
	public Map<String, DeckModifier<?>> getValues() {
		Map<String, DeckModifier<?>> values = new LinkedHashMap<>();
		this.modifiers.forEach((id, json) -> DeckModifier.ADAPTER.readJson(json).ifPresent(modifier -> values.put(id, modifier)));
		return values;
	}

	/** A modifier drawn from the pool by weight; none for an unknown pool. */
	public Optional<DeckModifier<?>> getRandom(String pool, RandomSource random) {
		WeightedList<String> ids = this.pools.get(pool);
		return ids == null ? Optional.empty() : ids.getRandom(random).map(this.getValues()::get);
	}

	/** The modifier shown by that model, its own or one of its variants'. */
	public Optional<DeckModifier<?>> getFromModel(String modelId) {
		for (DeckModifier<?> modifier : this.getValues().values()) {
			if (modelId.equals(modifier.getModelId())) return Optional.of(modifier);
			for (Map.Entry<String, CardModifier.ModifierRoll> roll : modifier.getConfig().modifierRolls.entrySet()) {
				if (modelId.equals(roll.getValue().modelId)) {
					modifier.applyModifierRoll(roll.getKey());
					return Optional.of(modifier);
				}
			}
		}
		return Optional.empty();
	}
}
