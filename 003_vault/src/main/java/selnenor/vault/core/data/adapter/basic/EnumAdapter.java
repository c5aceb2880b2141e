/*
 * Maps the constants of an enum type to bits, NBT and JSON, either by name as text or by ordinal
 * as a number, chosen once through Mode. Every read goes through byName or byOrdinal, so a value
 * not matching any constant comes back empty instead of throwing.
 */
package selnenor.vault.core.data.adapter.basic;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import selnenor.vault.core.data.adapter.ISimpleAdapter;
import selnenor.vault.core.net.BitBuffer;

import java.util.Optional;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Stores an enum constant by name or by ordinal. By ordinal, reordering the constants changes what
 * saved data reads back as; by name, renaming does. An unknown name or ordinal reads as empty.
 */
public class EnumAdapter<E extends Enum<E>> implements ISimpleAdapter<E, Tag, JsonElement> {
	private final Class<E> type;
	private final Mode mode;

	public EnumAdapter(Class<E> type, Mode mode) {
		this.type = type;
		this.mode = mode;
	}

	@Override
	public void writeBits(E value, BitBuffer buffer, Object context) {
		if (this.mode == Mode.NAME) {
			buffer.writeString(value.name());
		} else {
			// The ordinal is segmented in 3-bit groups, the same as the read in readBits.
			buffer.writeIntSegmented(value.ordinal(), 3);
		}
	}

	@Override
	public Optional<E> readBits(BitBuffer buffer, Object context) {
		return this.mode == Mode.NAME ? this.byName(buffer.readString()) : this.byOrdinal(buffer.readIntSegmented(3));
	}

	@Override
	public Optional<Tag> writeNbt(E value, Object context) {
		if (value == null) {
			return Optional.empty();
		}
		// By name the value is written through StringTag, by ordinal through IntTag, to match the
		// kinds of tag readNbt accepts.
		return Optional.of(this.mode == Mode.NAME ? StringTag.m_129297_(value.name()) : IntTag.m_128679_(value.ordinal()));
	}

	@Override
	public Optional<E> readNbt(Tag nbt, Object context) {
		if (this.mode == Mode.NAME) {
			return nbt instanceof StringTag ? this.byName(nbt.m_7916_()) : Optional.empty();
		}
		// Any numeric tag is accepted, and its int value is looked up as an ordinal.
		return nbt instanceof NumericTag numeric ? this.byOrdinal(numeric.m_7047_()) : Optional.empty();
	}

	@Override
	public Optional<JsonElement> writeJson(E value, Object context) {
		if (value == null) {
			return Optional.empty();
		}
		return Optional.of(this.mode == Mode.NAME ? new JsonPrimitive(value.name()) : new JsonPrimitive(value.ordinal()));
	}

	@Override
	public Optional<E> readJson(JsonElement json, Object context) {
		if (json == null || !json.isJsonPrimitive()) {
			return Optional.empty();
		}
		JsonPrimitive primitive = json.getAsJsonPrimitive();
		if (this.mode == Mode.NAME) {
			// A number in NAME mode, or a string in ORDINAL mode, reads as empty rather than being
			// converted.
			return primitive.isString() ? this.byName(primitive.getAsString()) : Optional.empty();
		}
		return primitive.isNumber() ? this.byOrdinal(primitive.getAsInt()) : Optional.empty();
	}

	/**
	 * A linear scan using exact, case-sensitive equals; a null name matches nothing and gives
	 * empty.
	 */
	private Optional<E> byName(String name) {
		for (E constant : this.type.getEnumConstants()) {
			if (constant.name().equals(name)) {
				return Optional.of(constant);
			}
		}
		return Optional.empty();
	}

	private Optional<E> byOrdinal(int ordinal) {
		E[] constants = this.type.getEnumConstants();
		// A negative or out-of-range ordinal gives empty: for a two-constant enum, ordinal 2 reads
		// as empty.
		return ordinal >= 0 && ordinal < constants.length ? Optional.of(constants[ordinal]) : Optional.empty();
	}

	public enum Mode {
		NAME,
		ORDINAL
	}
}
