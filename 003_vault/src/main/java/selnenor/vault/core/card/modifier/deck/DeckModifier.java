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
	public static final TypeSupplierAdapter<DeckModifier<?>> ADAPTER = new TypeSupplierAdapter<DeckModifier<?>>("type", false)
			.register("multiplier", MultiplierDeckModifier.class, MultiplierDeckModifier::new);

	private final C config;
	private String id;
	private boolean populated;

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

	public boolean isPopulated() {
		return this.populated;
	}

	/**
	 * Rolls the modifier's values (once).
	 */
	public void onPopulate(RandomSource random) {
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
		buffer.writeBoolean(this.id != null);
		if (this.id != null) buffer.writeString(this.id);
		buffer.writeBoolean(this.populated);
		this.config.writeBits(buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.id = buffer.readBoolean() ? buffer.readString() : null;
		this.populated = buffer.readBoolean();
		this.config.readBits(buffer);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		if (this.id != null) nbt.m_128359_("id", this.id);
		nbt.m_128379_("populated", this.populated);
		this.config.writeNbt().ifPresent(tag -> nbt.m_128365_("config", tag));
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.id = nbt.m_128441_("id") ? nbt.m_128461_("id") : null;
		this.populated = nbt.m_128471_("populated");
		this.config.readNbt(nbt.m_128469_("config"));
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		if (this.id != null) json.addProperty("id", this.id);
		json.addProperty("populated", this.populated);
		this.config.writeJson().ifPresent(element -> json.add("config", element));
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.id = json.has("id") ? json.get("id").getAsString() : null;
		this.populated = json.has("populated") && json.get("populated").getAsBoolean();
		if (json.get("config") instanceof JsonObject config) this.config.readJson(config);
	}
}
