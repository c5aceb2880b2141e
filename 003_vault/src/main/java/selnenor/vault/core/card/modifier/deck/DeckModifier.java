/*
 * Holds the state every deck modifier shares: an optional id, the populated flag, a display name,
 * colour and socket model, plus a config that subclasses extend. Subclasses call super first in
 * each serializer and append their own fields, so the base layout always comes first. The look is
 * set with setLook or overridden from a named ModifierRoll in the config. Only JSON carries the
 * config's modifier rolls; bits and NBT write just the config's own fields.
 */
package selnenor.vault.core.card.modifier.deck;

import com.google.gson.JsonObject;

import selnenor.vault.core.card.Card;
import selnenor.vault.core.card.CardDeck;
import selnenor.vault.core.card.CardPos;
import selnenor.vault.core.card.modifier.card.CardModifier;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.random.RandomSource;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;

/**
 * A modifier socketed into a deck that scales its cards' values. Its id says which socketed
 * modifiers compete: of two with one id, the better stays. Known to {@link #ADAPTER} by type id.
 */
public abstract class DeckModifier<C extends CardModifier.Config> implements ISerializable<CompoundTag, JsonObject> {
	/**
	 * Type ids map to a class and a no-arg constructor; "multiplier" is the only one registered
	 * here.
	 */
	public static final TypeSupplierAdapter<DeckModifier<?>> ADAPTER = new TypeSupplierAdapter<DeckModifier<?>>("type", false)
			.register("multiplier", MultiplierDeckModifier.class, MultiplierDeckModifier::new);

	/**
	 * Turns ModifierRoll objects to and from JSON trees by their public fields.
	 */
	private static final com.google.gson.Gson ROLLS = new com.google.gson.Gson();
	private final C config;
	/**
	 * Null when unset; writers then omit it and readers restore null.
	 */
	private String id;
	private boolean populated;
	/**
	 * Kept when NBT or JSON lacks a name; the colour default below works the same way.
	 */
	private String name = "Deck Modifier";
	private int colour = 0xFFFFFF;
	private String modelId;

	protected DeckModifier(C config) {
		this.config = config;
	}

	public C getConfig() {
		return this.config;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	/** RGB. */
	public int getColour() {
		return this.colour;
	}

	/** The model of a socket holding it ("ns:path#variant"); null for none. */
	public String getModelId() {
		return this.modelId;
	}

	public DeckModifier<C> setLook(String name, int colour, String modelId) {
		this.name = name;
		this.colour = colour;
		this.modelId = modelId;
		return this;
	}

	/** Takes the model and name of the named variant; an unknown or null roll changes nothing. */
	public void applyModifierRoll(String rollId) {
		// A null rollId skips the lookup; an unknown id also yields a null roll, so nothing
		// changes.
		CardModifier.ModifierRoll roll = rollId == null ? null : this.config.modifierRolls.get(rollId);
		if (roll != null) {
			// Only the non-null parts replace the look; a roll with a name but no model renames
			// and keeps the model.
			if (roll.modelId != null) this.modelId = roll.modelId;
			if (roll.name != null) this.name = roll.name;
		}
	}

	public boolean isPopulated() {
		return this.populated;
	}

	/**
	 * Rolls the modifier's values (once).
	 */
	public void onPopulate(RandomSource random) {
		// Subclasses call this first, then draw their own values.
		this.populated = true;
	}

	/**
	 * Whether this modifier is better than the other, which it then keeps out of the deck.
	 */
	public abstract boolean isBetter(DeckModifier<?> other);

	/**
	 * The factor for the card's values (1 leaves them as they are).
	 */
	public abstract float getModifierValue(Card card, CardPos pos, CardDeck deck);

	public abstract void addText(List<Component> tooltip, int minIndex, TooltipFlag flag, float time);

	@Override
	public void writeBits(BitBuffer buffer) {
		// A presence flag precedes the string so readBits knows whether one follows; modelId uses
		// the same pattern.
		buffer.writeBoolean(this.id != null);
		if (this.id != null) buffer.writeString(this.id);
		buffer.writeBoolean(this.populated);
		buffer.writeString(this.name);
		buffer.writeInt(this.colour);
		buffer.writeBoolean(this.modelId != null);
		if (this.modelId != null) buffer.writeString(this.modelId);
		// Config goes last among the base fields; subclass fields follow once super returns.
		this.config.writeBits(buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.id = buffer.readBoolean() ? buffer.readString() : null;
		this.populated = buffer.readBoolean();
		this.name = buffer.readString();
		this.colour = buffer.readInt();
		this.modelId = buffer.readBoolean() ? buffer.readString() : null;
		this.config.readBits(buffer);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		if (this.id != null) nbt.m_128359_("id", this.id);
		nbt.m_128379_("populated", this.populated);
		nbt.m_128359_("name", this.name);
		nbt.m_128405_("colour", this.colour);
		if (this.modelId != null) nbt.m_128359_("modelId", this.modelId);
		this.config.writeNbt().ifPresent(tag -> nbt.m_128365_("config", tag));
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		// An absent id or modelId resets to null, whereas an absent name or colour keeps the
		// current value.
		this.id = nbt.m_128441_("id") ? nbt.m_128461_("id") : null;
		this.populated = nbt.m_128471_("populated");
		if (nbt.m_128441_("name")) this.name = nbt.m_128461_("name");
		if (nbt.m_128441_("colour")) this.colour = nbt.m_128451_("colour");
		this.modelId = nbt.m_128441_("modelId") ? nbt.m_128461_("modelId") : null;
		this.config.readNbt(nbt.m_128469_("config"));
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		if (this.id != null) json.addProperty("id", this.id);
		json.addProperty("populated", this.populated);
		json.addProperty("name", this.name);
		json.addProperty("colour", this.colour);
		if (this.modelId != null) json.addProperty("modelId", this.modelId);
		JsonObject rolls = new JsonObject();
		// Each roll becomes a JSON object of its modelId and name; Gson leaves out null parts, and
		// they read back as null.
		this.config.modifierRolls.forEach((key, roll) -> rolls.add(key, ROLLS.toJsonTree(roll)));
		json.add("modifierRolls", rolls);
		this.config.writeJson().ifPresent(element -> json.add("config", element));
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.id = json.has("id") ? json.get("id").getAsString() : null;
		this.populated = json.has("populated") && json.get("populated").getAsBoolean();
		if (json.has("name")) this.name = json.get("name").getAsString();
		if (json.has("colour")) this.colour = json.get("colour").getAsInt();
		this.modelId = json.has("modelId") ? json.get("modelId").getAsString() : null;
		if (json.get("modifierRolls") instanceof JsonObject rolls) {
			// Entries are put into the existing map, so a roll id already present is replaced by
			// the one read.
			rolls.entrySet().forEach(e -> this.config.modifierRolls.put(e.getKey(), ROLLS.fromJson(e.getValue(), CardModifier.ModifierRoll.class)));
		}
		// A missing or non-object "config" leaves the config as it was.
		if (json.get("config") instanceof JsonObject config) this.config.readJson(config);
	}
}
