/*
 * Wraps an adapter that turns a gear attribute's value into NBT and back and reads it from JSON,
 * plus an optional scaling rule. The number factories add a scaler and the plain factory leaves it
 * out. The pair and triple factories hand each part to the part's own type.
 */
package selnenor.vault.gear.attribute.type;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;

import selnenor.vault.core.data.adapter.ISimpleAdapter;

import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * How a gear attribute's value is stored in NBT, and how it scales (numbers only; other values
 * do not scale and give null).
 */
public class VaultGearAttributeType<T> {
	/**
	 * Its tag and JSON types are widened to Tag and JsonElement by the unchecked cast in the
	 * constructor, so one field can hold adapters for any concrete tag or JSON subtype.
	 */
	private final ISimpleAdapter<T, Tag, JsonElement> adapter;
	@Nullable
	private final BiFunction<T, Float, T> scaler;

	@SuppressWarnings("unchecked")
	public VaultGearAttributeType(ISimpleAdapter<T, ? extends Tag, ? extends JsonElement> adapter, @Nullable BiFunction<T, Float, T> scaler) {
		this.adapter = (ISimpleAdapter<T, Tag, JsonElement>) adapter;
		this.scaler = scaler;
	}

	public static <T> VaultGearAttributeType<T> of(ISimpleAdapter<T, ? extends Tag, ? extends JsonElement> adapter) {
		return new VaultGearAttributeType<>(adapter, null);
	}

	public static VaultGearAttributeType<Integer> ofInt(ISimpleAdapter<Integer, ? extends Tag, ? extends JsonElement> adapter) {
		// Multiplies, then rounds back to a whole number: 7 scaled by 1.5 gives 10.5, which rounds
		// to 11.
		return new VaultGearAttributeType<>(adapter, (v, f) -> Math.round(v * f));
	}

	public static VaultGearAttributeType<Float> ofFloat(ISimpleAdapter<Float, ? extends Tag, ? extends JsonElement> adapter) {
		return new VaultGearAttributeType<>(adapter, (v, f) -> v * f);
	}

	public static <A, B> VaultGearAttributeType<Pair<A, B>> pair(VaultGearAttributeType<A> a, VaultGearAttributeType<B> b) {
		// Built with no adapter or scaler. Write, read and readJson are overridden to go through
		// the part types, giving a compound with the first part under key a and the second under
		// b. Scale is not overridden, so it returns null.
		return new VaultGearAttributeType<>(null, null) {
			@Override
			public Tag write(Pair<A, B> value) {
				CompoundTag tag = new CompoundTag();
				tag.m_128365_("a", a.write(value.getFirst()));
				tag.m_128365_("b", b.write(value.getSecond()));
				return tag;
			}

			@Override
			public Pair<A, B> readJson(JsonElement json) {
				JsonArray arr = json.getAsJsonArray();
				// The JSON form is a two-element array whose first element goes to the first part;
				// any further elements are ignored.
				return Pair.of(a.readJson(arr.get(0)), b.readJson(arr.get(1)));
			}

			@Override
			public Pair<A, B> read(Tag tag) {
				CompoundTag c = (CompoundTag) tag;
				return Pair.of(a.read(c.m_128423_("a")), b.read(c.m_128423_("b")));
			}
		};
	}

	public static <A, B, C> VaultGearAttributeType<Triple<A, B, C>> triple(VaultGearAttributeType<A> a, VaultGearAttributeType<B> b, VaultGearAttributeType<C> c) {
		// The same scheme as pair, with a third key c and a three-element JSON array, such as
		// text, decimal, integer for a text, float and int triple.
		return new VaultGearAttributeType<>(null, null) {
			@Override
			public Tag write(Triple<A, B, C> value) {
				CompoundTag tag = new CompoundTag();
				tag.m_128365_("a", a.write(value.getFirst()));
				tag.m_128365_("b", b.write(value.getSecond()));
				tag.m_128365_("c", c.write(value.getThird()));
				return tag;
			}

			@Override
			public Triple<A, B, C> readJson(JsonElement json) {
				JsonArray arr = json.getAsJsonArray();
				return new Triple<>(a.readJson(arr.get(0)), b.readJson(arr.get(1)), c.readJson(arr.get(2)));
			}

			@Override
			public Triple<A, B, C> read(Tag tag) {
				CompoundTag t = (CompoundTag) tag;
				return new Triple<>(a.read(t.m_128423_("a")), b.read(t.m_128423_("b")), c.read(t.m_128423_("c")));
			}
		};
	}

	public Tag write(T value) {
		// Throws when the adapter yields no tag, while read and readJson turn a failed conversion
		// into null.
		return this.adapter.writeNbt(value).orElseThrow();
	}

	@Nullable
	public T read(Tag tag) {
		return this.adapter.readNbt(tag).orElse(null);
	}

	/** A value as a config writes it (pairs and triples as arrays). */
	@Nullable
	public T readJson(JsonElement json) {
		return this.adapter.readJson(json).orElse(null);
	}

	@Nullable
	public T scale(T value, float factor) {
		return this.scaler == null ? null : this.scaler.apply(value, factor);
	}
}
