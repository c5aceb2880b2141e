/*
 * Rolls one float per tier from the config's pool when first populated and keeps those values, so
 * a tier's tooltip line and snapshot attribute always show the stored roll rather than a new draw.
 * Since voidConfigIfPopulated returns false, the attribute and pool are still serialized after
 * populating, followed by the rolled values. In every format the base fields come first and the
 * per-tier values after them; each reader clears the values before filling them, so a read
 * replaces rather than merges. Tier lookups go through CardEntry.getForTier.
 */
package selnenor.vault.core.card.modifier.card;

import com.google.gson.JsonObject;

import selnenor.vault.core.card.CardEntry;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.world.roll.FloatRoll;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;
import selnenor.vault.init.ModGearAttributes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.TooltipFlag;

/**
 * Gives a gear attribute (a float one) whose value is rolled per tier when populated.
 */
public class GearCardModifier extends CardModifier<GearCardModifier.Config> {
	/**
	 * Rolled value per tier, filled by onPopulate or by a read; empty before either, so lookups
	 * then find nothing. Insertion order follows the pool's, and that order is the write order.
	 */
	private final Map<Integer, Float> values = new LinkedHashMap<>();

	public GearCardModifier() {
		super(new Config());
	}

	public GearCardModifier(String attribute, Map<Integer, FloatRoll> pool) {
		super(new Config());
		this.getConfig().attribute = attribute;
		this.getConfig().pool.putAll(pool);
	}

	@Override
	public boolean onPopulate() {
		// The base returns false on a second call, so the values are drawn only once.
		if (!super.onPopulate()) return false;
		JavaRandom random = JavaRandom.ofNanoTime();
		// Example: a pool {1: roll A, 3: roll B} yields values {1: a, 3: b}, one draw from each
		// roll.
		this.getConfig().pool.forEach((tier, roll) -> this.values.put(tier, roll.get(random)));
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<VaultGearAttributeInstance<?>> getSnapshotAttributes(int tier) {
		// Gives an empty list when the attribute id is unknown to ModGearAttributes or no value is
		// found for the tier; otherwise exactly one instance, with the attribute cast to a float
		// attribute.
		Optional<Float> value = CardEntry.getForTier(this.values, tier);
		return ModGearAttributes.getAttribute(this.getConfig().attribute).filter(a -> value.isPresent())
				.<VaultGearAttributeInstance<?>>map(attribute -> new VaultGearAttributeInstance<>((VaultGearAttribute<Float>) attribute, value.get())).stream().toList();
	}

	@Override
	public String getAttributeKey() {
		return this.getConfig().attribute;
	}

	@Override
	public void addText(List<Component> tooltip, int minIndex, TooltipFlag flag, float time, int tier) {
		// A tier with no value shows +0.0; a value of 2.36 shows "+2.4" followed by the attribute
		// id.
		tooltip.add(new TextComponent("+" + String.format("%.1f", CardEntry.getForTier(this.values, tier).orElse(0F)) + " " + this.getConfig().attribute).m_130940_(ChatFormatting.GRAY));
	}

	@Override
	public boolean voidConfigIfPopulated() {
		// Keeps the config in saved data after populating, so the attribute and pool survive a
		// save.
		return false;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// Count, then tier and float pairs; readBits must read the same widths in the same order.
		buffer.writeIntSegmented(this.values.size(), 3);
		this.values.forEach((tier, value) -> { buffer.writeIntSegmented(tier, 3); buffer.writeFloat(value); });
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		// Clearing first makes the read replace any earlier values.
		this.values.clear();
		for (int i = buffer.readIntSegmented(3); i > 0; i--) this.values.put(buffer.readIntSegmented(3), buffer.readFloat());
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			CompoundTag values = new CompoundTag();
			// Tier numbers become string keys; the readers parse them back with Integer.parseInt,
			// so a non-numeric key throws.
			this.values.forEach((tier, value) -> values.m_128350_(String.valueOf(tier), value));
			nbt.m_128365_("values", values);
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.values.clear();
		CompoundTag values = nbt.m_128469_("values");
		values.m_128431_().forEach(tier -> this.values.put(Integer.parseInt(tier), values.m_128457_(tier)));
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			JsonObject values = new JsonObject();
			this.values.forEach((tier, value) -> values.addProperty(String.valueOf(tier), value));
			json.add("values", values);
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.values.clear();
		// A missing or non-object "values" leaves the map empty.
		if (json.get("values") instanceof JsonObject values) values.entrySet().forEach(e -> this.values.put(Integer.parseInt(e.getKey()), e.getValue().getAsFloat()));
	}

	public static class Config extends CardModifier.Config {
		String attribute = "";
		/**
		 * Tier to float roll; onPopulate draws once from each entry.
		 */
		final Map<Integer, FloatRoll> pool = new LinkedHashMap<>();

		@Override
		public void writeBits(BitBuffer buffer) {
			buffer.writeString(this.attribute);
			buffer.writeIntSegmented(this.pool.size(), 3);
			this.pool.forEach((tier, roll) -> { buffer.writeIntSegmented(tier, 3); Adapters.FLOAT_ROLL.writeBits(roll, buffer); });
		}

		@Override
		public void readBits(BitBuffer buffer) {
			this.attribute = buffer.readString();
			this.pool.clear();
			// orElseThrow: a roll the adapter cannot read fails the whole read instead of being
			// skipped.
			for (int i = buffer.readIntSegmented(3); i > 0; i--) this.pool.put(buffer.readIntSegmented(3), Adapters.FLOAT_ROLL.readBits(buffer).orElseThrow());
		}

		@Override
		public Optional<CompoundTag> writeNbt() {
			CompoundTag nbt = new CompoundTag();
			nbt.m_128359_("attribute", this.attribute);
			CompoundTag pool = new CompoundTag();
			this.pool.forEach((tier, roll) -> Adapters.FLOAT_ROLL.writeNbt(roll).ifPresent(tag -> pool.m_128365_(String.valueOf(tier), tag)));
			nbt.m_128365_("pool", pool);
			return Optional.of(nbt);
		}

		@Override
		public void readNbt(CompoundTag nbt) {
			this.attribute = nbt.m_128461_("attribute");
			this.pool.clear();
			CompoundTag pool = nbt.m_128469_("pool");
			pool.m_128431_().forEach(tier -> this.pool.put(Integer.parseInt(tier), Adapters.FLOAT_ROLL.readNbt(pool.m_128423_(tier)).orElseThrow()));
		}

		@Override
		public Optional<JsonObject> writeJson() {
			JsonObject json = new JsonObject();
			json.addProperty("attribute", this.attribute);
			JsonObject pool = new JsonObject();
			this.pool.forEach((tier, roll) -> Adapters.FLOAT_ROLL.writeJson(roll).ifPresent(element -> pool.add(String.valueOf(tier), element)));
			json.add("pool", pool);
			return Optional.of(json);
		}

		@Override
		public void readJson(JsonObject json) {
			// Unlike the outer readJson, both "attribute" and "pool" must be present here.
			this.attribute = json.get("attribute").getAsString();
			this.pool.clear();
			json.getAsJsonObject("pool").entrySet().forEach(e -> this.pool.put(Integer.parseInt(e.getKey()), Adapters.FLOAT_ROLL.readJson(e.getValue()).orElseThrow()));
		}
	}
}
