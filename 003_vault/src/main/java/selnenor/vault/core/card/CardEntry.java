/*
 * Keeps one card effect's name, colour set, group set and an optional modifier. These are
 * converted to and from a bit buffer, NBT and JSON, always in the same field order. Tooltip text
 * and gear attributes come from the modifier, so an entry without one adds no text and no
 * attributes. getForTier looks up a per-tier value table, and Color pairs each colour with a chat
 * formatting for display.
 */
package selnenor.vault.core.card;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import selnenor.vault.core.card.modifier.card.CardModifier;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.gear.attribute.VaultGearAttributeInstance;

import java.util.Collection;
import java.util.List;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.item.TooltipFlag;

/**
 * One effect of a card: its name, colours and groups (what other cards filter on) and the
 * modifier that gives its values.
 */
public class CardEntry implements ISerializable<CompoundTag, JsonObject> {
	private static final EnumAdapter<Color> COLOR = Adapters.ofEnum(Color.class, EnumAdapter.Mode.NAME);

	private String name = "";
	private final Set<Color> colors = new LinkedHashSet<>();
	private final Set<String> groups = new LinkedHashSet<>();
	/**
	 * May be null: addText and getSnapshotAttributes check it first, getModifier can return null,
	 * and the serializers hand null to the adapter.
	 */
	private CardModifier<?> modifier;

	public CardEntry() {
	}

	public CardEntry(String name, CardModifier<?> modifier, Collection<Color> colors, Collection<String> groups) {
		this.name = name;
		this.modifier = modifier;
		this.colors.addAll(colors);
		this.groups.addAll(groups);
	}

	public String getName() {
		return this.name;
	}

	public CardModifier<?> getModifier() {
		return this.modifier;
	}

	public void addText(List<Component> tooltip, int minIndex, TooltipFlag flag, float time, int tier) {
		if (this.modifier != null) {
			this.modifier.addText(tooltip, minIndex, flag, time, tier);
		}
	}

	/** The condition the entry's effect needs; none on the entries this build reads. */
	public CardCondition getCondition() {
		return null;
	}

	public Collection<Color> getColors() {
		return this.colors;
	}

	public Collection<String> getGroups() {
		return this.groups;
	}

	public Collection<VaultGearAttributeInstance<?>> getSnapshotAttributes(int tier, CardPos pos, CardDeck deck) {
		// Without a modifier there are no attributes; otherwise only the tier is passed on, and
		// the position and deck are not used.
		if (this.modifier == null) {
			return List.of();
		}
		return this.modifier.getSnapshotAttributes(tier);
	}

	/**
	 * The value of the highest tier not above the given one.
	 */
	public static Optional<Float> getForTier(Map<Integer, Float> values, int tier) {
		// Takes the largest tier key not above the given tier: with {1: 0.5, 3: 1.0}, tier 2 gives
		// 0.5, tier 5 gives 1.0, and tier 0 gives empty.
		return values.entrySet().stream().filter(entry -> entry.getKey() <= tier).max(Map.Entry.comparingByKey()).map(Map.Entry::getValue);
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		// This field order is the bit format: readBits reads the name, colours, groups and
		// modifier in the same order.
		buffer.writeString(this.name);
		buffer.writeIntSegmented(this.colors.size(), 3);
		this.colors.forEach(color -> COLOR.writeBits(color, buffer));
		buffer.writeIntSegmented(this.groups.size(), 3);
		this.groups.forEach(buffer::writeString);
		CardModifier.ADAPTER.writeBits(this.modifier, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		this.name = buffer.readString();
		this.colors.clear();
		// Colours the adapter cannot read are skipped, but each one still takes one of the counted
		// reads.
		for (int i = buffer.readIntSegmented(3); i > 0; i--) COLOR.readBits(buffer).ifPresent(this.colors::add);
		this.groups.clear();
		for (int i = buffer.readIntSegmented(3); i > 0; i--) this.groups.add(buffer.readString());
		// When no modifier can be read, the field stays null.
		this.modifier = CardModifier.ADAPTER.readBits(buffer).orElse(null);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128359_("name", this.name);
		ListTag colors = new ListTag();
		this.colors.forEach(color -> colors.add(StringTag.m_129297_(color.name())));
		nbt.m_128365_("colors", colors);
		ListTag groups = new ListTag();
		this.groups.forEach(group -> groups.add(StringTag.m_129297_(group)));
		nbt.m_128365_("groups", groups);
		// The modifier key is written only when the adapter produces a tag, so readNbt may find it
		// absent.
		CardModifier.ADAPTER.writeNbt(this.modifier).ifPresent(tag -> nbt.m_128365_("modifier", tag));
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.name = nbt.m_128461_("name");
		this.colors.clear();
		// Only string entries are read from these lists, and colours the adapter cannot read are
		// dropped.
		for (Tag tag : nbt.m_128437_("colors", 8)) COLOR.readNbt(tag).ifPresent(this.colors::add);
		this.groups.clear();
		for (Tag tag : nbt.m_128437_("groups", 8)) this.groups.add(tag.m_7916_());
		// An empty result from the adapter leaves the modifier null.
		this.modifier = CardModifier.ADAPTER.readNbt(nbt.m_128423_("modifier")).orElse(null);
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		json.addProperty("name", this.name);
		JsonArray colors = new JsonArray();
		this.colors.forEach(color -> colors.add(color.name()));
		json.add("colors", colors);
		JsonArray groups = new JsonArray();
		this.groups.forEach(groups::add);
		json.add("groups", groups);
		CardModifier.ADAPTER.writeJson(this.modifier).ifPresent(element -> json.add("modifier", element));
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		// Lenient: a missing name becomes empty, and colours or groups that are not arrays leave
		// their sets empty.
		this.name = json.has("name") ? json.get("name").getAsString() : "";
		this.colors.clear();
		if (json.get("colors") instanceof JsonArray colors) colors.forEach(element -> COLOR.readJson(element).ifPresent(this.colors::add));
		this.groups.clear();
		if (json.get("groups") instanceof JsonArray groups) groups.forEach(element -> this.groups.add(element.getAsString()));
		// A missing modifier element reaches the adapter as null, and an empty result leaves the
		// modifier null.
		this.modifier = CardModifier.ADAPTER.readJson(json.get("modifier")).orElse(null);
	}

	public enum Color {
		RED(ChatFormatting.RED), GREEN(ChatFormatting.GREEN), BLUE(ChatFormatting.BLUE), YELLOW(ChatFormatting.YELLOW);

		private final ChatFormatting formatting;

		Color(ChatFormatting formatting) {
			this.formatting = formatting;
		}

		public MutableComponent getColoredText() {
			// Capitalises the constant's name, so RED gives Red, then colours it with the matching
			// chat formatting.
			String name = this.name().charAt(0) + this.name().substring(1).toLowerCase();
			return new TextComponent(name).m_130940_(this.formatting);
		}
	}
}
