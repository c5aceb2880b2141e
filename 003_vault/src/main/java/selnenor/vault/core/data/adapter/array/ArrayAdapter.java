/*
 * Turns arrays into bits, NBT lists or JSON arrays by passing each element to one element adapter.
 * The nullable flag, set to true only through asNullable, adds a presence bit in front of the bit
 * form; the NBT and JSON forms already write nothing for null.
 */
package selnenor.vault.core.data.adapter.array;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import selnenor.vault.core.data.adapter.ISimpleAdapter;
import selnenor.vault.core.net.BitBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * An array of values written with an element adapter: bits hold the length then the elements, NBT
 * a list tag, JSON an array. Elements the element adapter cannot read are left out.
 */
public class ArrayAdapter<T> implements ISimpleAdapter<T[], Tag, JsonElement> {
	private final IntFunction<T[]> constructor;
	private final ISimpleAdapter<T, ?, ?> elementAdapter;
	private final boolean nullable;

	public ArrayAdapter(IntFunction<T[]> constructor, ISimpleAdapter<T, ?, ?> elementAdapter, boolean nullable) {
		this.constructor = constructor;
		this.elementAdapter = elementAdapter;
		this.nullable = nullable;
	}

	@Override
	public void writeBits(T[] value, BitBuffer buffer, Object context) {
		// The writer and the reader must agree on nullable, because a non-nullable reader reads no
		// presence flag.
		if (this.nullable) {
			buffer.writeBoolean(value != null);
			if (value == null) {
				return;
			}
		}
		// The length comes before the elements so the reader knows how many element reads to make.
		// It is segmented in 3-bit groups, matching the read below.
		buffer.writeIntSegmented(value.length, 3);
		for (T element : value) {
			this.elementAdapter.writeBits(element, buffer, context);
		}
	}

	@Override
	public Optional<T[]> readBits(BitBuffer buffer, Object context) {
		if (this.nullable && !buffer.readBoolean()) {
			return Optional.empty();
		}
		int length = buffer.readIntSegmented(3);
		List<T> values = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			// An element that reads as empty is dropped, so the result can be shorter than the
			// written length: a length of 3 with an unreadable middle element gives 2.
			this.elementAdapter.readBits(buffer, context).ifPresent(values::add);
		}
		// A zero-length array tells toArray the runtime component type, and the list allocates the
		// array at its own size.
		return Optional.of(values.toArray(this.constructor.apply(0)));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Optional<Tag> writeNbt(T[] value, Object context) {
		if (value == null) {
			return Optional.empty();
		}
		ListTag list = new ListTag();
		for (T element : value) {
			((ISimpleAdapter<T, Tag, ?>) this.elementAdapter).writeNbt(element, context).ifPresent(list::add);
		}
		return Optional.of(list);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Optional<T[]> readNbt(Tag nbt, Object context) {
		// Anything other than a list tag gives empty rather than an empty array.
		if (!(nbt instanceof ListTag list)) {
			return Optional.empty();
		}
		List<T> values = new ArrayList<>();
		for (Tag element : list) {
			((ISimpleAdapter<T, Tag, ?>) this.elementAdapter).readNbt(element, context).ifPresent(values::add);
		}
		return Optional.of(values.toArray(this.constructor.apply(0)));
	}

	@SuppressWarnings("unchecked")
	@Override
	public Optional<JsonElement> writeJson(T[] value, Object context) {
		if (value == null) {
			return Optional.empty();
		}
		JsonArray array = new JsonArray();
		for (T element : value) {
			((ISimpleAdapter<T, ?, JsonElement>) this.elementAdapter).writeJson(element, context).ifPresent(array::add);
		}
		return Optional.of(array);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Optional<T[]> readJson(JsonElement json, Object context) {
		if (json == null || !json.isJsonArray()) {
			return Optional.empty();
		}
		List<T> values = new ArrayList<>();
		for (JsonElement element : json.getAsJsonArray()) {
			((ISimpleAdapter<T, ?, JsonElement>) this.elementAdapter).readJson(element, context).ifPresent(values::add);
		}
		return Optional.of(values.toArray(this.constructor.apply(0)));
	}

	@Override
	public ArrayAdapter<T> asNullable() {
		return new ArrayAdapter<>(this.constructor, this.elementAdapter, true);
	}
}
