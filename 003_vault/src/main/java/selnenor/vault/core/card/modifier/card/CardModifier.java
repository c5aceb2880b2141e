package selnenor.vault.core.card.modifier.card;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;

/**
 * The effect of a card entry. Its config says what may be rolled; {@link #onPopulate()} rolls
 * it once. A populated modifier whose config is then no longer needed
 * ({@link #voidConfigIfPopulated()}) is saved without it. Known to {@link #ADAPTER} by type id.
 */
public abstract class CardModifier<C extends CardModifier.Config> implements ISerializable<CompoundTag, JsonObject> {
	public static final TypeSupplierAdapter<CardModifier<?>> ADAPTER = new TypeSupplierAdapter<CardModifier<?>>("type", false)
			.register("greed", GreedCardModifier.class, GreedCardModifier::new)
			.register("gear", GearCardModifier.class, GearCardModifier::new);

	private C config;
	private boolean populated;

	protected CardModifier(C config) {
		this.config = config;
	}

	public C getConfig() {
		return this.config;
	}

	public boolean isPopulated() {
		return this.populated;
	}

	/**
	 * Marks the modifier rolled; false when it already was (subclasses then roll nothing).
	 */
	public boolean onPopulate() {
		if (this.populated) {
			return false;
		}
		this.populated = true;
		return true;
	}

	public abstract List<VaultGearAttributeInstance<?>> getSnapshotAttributes(int tier);

	public int getHighlightColor() {
		return 0xFFFFFF;
	}

	/** The gear attribute the modifier gives, if any. */
	public String getAttributeKey() {
		return null;
	}

	public abstract void addText(List<Component> tooltip, int minIndex, TooltipFlag flag, float time, int tier);

	public boolean voidConfigIfPopulated() {
		return true;
	}

	private boolean writesConfig() {
		return !(this.populated && this.voidConfigIfPopulated());
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		buffer.writeBoolean(this.populated);
		if (this.writesConfig()) this.config.writeBits(buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.populated = buffer.readBoolean();
		if (this.writesConfig()) this.config.readBits(buffer);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128379_("populated", this.populated);
		if (this.writesConfig()) this.config.writeNbt().ifPresent(tag -> nbt.m_128365_("config", tag));
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.populated = nbt.m_128471_("populated");
		if (nbt.m_128441_("config")) this.config.readNbt(nbt.m_128469_("config"));
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		json.addProperty("populated", this.populated);
		if (this.writesConfig()) this.config.writeJson().ifPresent(element -> json.add("config", element));
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.populated = json.has("populated") && json.get("populated").getAsBoolean();
		if (json.get("config") instanceof JsonObject config) this.config.readJson(config);
	}

	/**
	 * What a modifier may roll; subclasses add their fields after the base's (none).
	 */
	public static class Config implements ISerializable<CompoundTag, JsonObject> {
		/** Named variants a modifier may be rolled as (see {@code DeckModifier.applyModifierRoll}). */
		public java.util.Map<String, ModifierRoll> modifierRolls = new java.util.LinkedHashMap<>();

		@Override
		public void writeBits(BitBuffer buffer) {
		}

		@Override
		public void readBits(BitBuffer buffer) {
		}

		@Override
		public Optional<CompoundTag> writeNbt() {
			return Optional.of(new CompoundTag());
		}

		@Override
		public void readNbt(CompoundTag nbt) {
		}

		@Override
		public Optional<JsonObject> writeJson() {
			return Optional.of(new JsonObject());
		}

		@Override
		public void readJson(JsonObject json) {
		}
	}

	/** A variant of a modifier: the model and name it takes instead of its own (null: its own). */
	public static class ModifierRoll {
		public String modelId;
		public String name;

		public ModifierRoll(String modelId, String name) {
			this.modelId = modelId;
			this.name = name;
		}
	}
}
