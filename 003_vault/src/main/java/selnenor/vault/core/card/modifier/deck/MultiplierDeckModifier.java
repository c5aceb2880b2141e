/*
 * Rolls one float factor from its config when populated and returns it for any card, slot and
 * deck. Before populating the factor is 1, so it scales nothing. Between two multipliers the
 * larger factor wins; a modifier of another type never loses to one. Each serializer appends the
 * factor after the base fields, and the config holds only the FloatRoll.
 */
package selnenor.vault.core.card.modifier.deck;

import com.google.gson.JsonObject;

import selnenor.vault.core.card.Card;
import selnenor.vault.core.card.CardDeck;
import selnenor.vault.core.card.CardPos;
import selnenor.vault.core.card.modifier.card.CardModifier;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.world.roll.FloatRoll;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.TooltipFlag;

/**
 * Multiplies every card's values by a factor rolled from its config; the higher factor is better.
 */
public class MultiplierDeckModifier extends DeckModifier<MultiplierDeckModifier.Config> {
	/**
	 * Stays 1 until onPopulate or a read sets it.
	 */
	private float multiplier = 1.0F;

	public MultiplierDeckModifier() {
		super(new Config());
	}

	public MultiplierDeckModifier(String id, FloatRoll roll) {
		this();
		this.setId(id);
		this.getConfig().roll = roll;
	}

	@Override
	public void onPopulate(RandomSource random) {
		super.onPopulate(random);
		// Draws from the config's roll, a constant 1 unless the constructor set another.
		this.multiplier = this.getConfig().roll.get(random);
	}

	@Override
	public boolean isBetter(DeckModifier<?> other) {
		// Strictly greater: equal factors are not better, so 1.5 against 1.5 is false either way
		// round.
		return other instanceof MultiplierDeckModifier modifier && this.multiplier > modifier.multiplier;
	}

	@Override
	public float getModifierValue(Card card, CardPos pos, CardDeck deck) {
		return this.multiplier;
	}

	@Override
	public void addText(List<Component> tooltip, int minIndex, TooltipFlag flag, float time) {
		// Example: a factor of 1.25 shows "x1.25 to all cards".
		tooltip.add(new TextComponent("x" + String.format("%.2f", this.multiplier) + " to all cards").m_130940_(ChatFormatting.GOLD));
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		buffer.writeFloat(this.multiplier);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.multiplier = buffer.readFloat();
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> { nbt.m_128350_("multiplier", this.multiplier); return nbt; });
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.multiplier = nbt.m_128457_("multiplier");
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> { json.addProperty("multiplier", this.multiplier); return json; });
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		// A missing "multiplier" keeps the current factor.
		if (json.has("multiplier")) {
			this.multiplier = json.get("multiplier").getAsFloat();
		}
	}

	public static class Config extends CardModifier.Config {
		FloatRoll roll = FloatRoll.ofConstant(1.0F);

		@Override
		public void writeBits(BitBuffer buffer) {
			Adapters.FLOAT_ROLL.writeBits(this.roll, buffer);
		}

		@Override
		public void readBits(BitBuffer buffer) {
			this.roll = Adapters.FLOAT_ROLL.readBits(buffer).orElseThrow();
		}

		@Override
		public Optional<CompoundTag> writeNbt() {
			// The roll's own tag becomes the config tag, so the adapter must write a CompoundTag
			// for this cast.
			return Adapters.FLOAT_ROLL.writeNbt(this.roll).map(tag -> (CompoundTag) tag);
		}

		@Override
		public void readNbt(CompoundTag nbt) {
			this.roll = Adapters.FLOAT_ROLL.readNbt(nbt).orElseThrow();
		}

		@Override
		public Optional<JsonObject> writeJson() {
			return Adapters.FLOAT_ROLL.writeJson(this.roll).map(JsonObject.class::cast);
		}

		@Override
		public void readJson(JsonObject json) {
			this.roll = Adapters.FLOAT_ROLL.readJson(json).orElseThrow();
		}
	}
}
