/*
 * Wraps six functions into a full adapter: writes hand the value straight to the matching
 * function, and reads wrap the result in Optional.
 */
package selnenor.vault.core.data.adapter.basic;

import com.google.gson.JsonElement;

import selnenor.vault.core.data.adapter.ISimpleAdapter;
import selnenor.vault.core.net.BitBuffer;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.nbt.Tag;

/**
 * An adapter made of six functions, for plain values. A null value writes nothing to NBT or JSON;
 * a read function that throws (a tag or element of another shape) gives empty.
 */
public class FunctionAdapter<T> implements ISimpleAdapter<T, Tag, JsonElement> {
	private final BiConsumer<T, BitBuffer> bitWriter;
	private final Function<BitBuffer, T> bitReader;
	private final Function<T, Tag> nbtWriter;
	private final Function<Tag, T> nbtReader;
	private final Function<T, JsonElement> jsonWriter;
	private final Function<JsonElement, T> jsonReader;

	public FunctionAdapter(BiConsumer<T, BitBuffer> bitWriter, Function<BitBuffer, T> bitReader,
	                       Function<T, Tag> nbtWriter, Function<Tag, T> nbtReader,
	                       Function<T, JsonElement> jsonWriter, Function<JsonElement, T> jsonReader) {
		this.bitWriter = bitWriter;
		this.bitReader = bitReader;
		this.nbtWriter = nbtWriter;
		this.nbtReader = nbtReader;
		this.jsonWriter = jsonWriter;
		this.jsonReader = jsonReader;
	}

	@Override
	public void writeBits(T value, BitBuffer buffer, Object context) {
		this.bitWriter.accept(value, buffer);
	}

	@Override
	public Optional<T> readBits(BitBuffer buffer, Object context) {
		// Bit reads are not guarded: a reader that throws propagates to the caller, and only a
		// null result becomes empty.
		return Optional.ofNullable(this.bitReader.apply(buffer));
	}

	@Override
	public Optional<Tag> writeNbt(T value, Object context) {
		// A null value writes nothing, and a writer that returns null also gives empty.
		return value == null ? Optional.empty() : Optional.ofNullable(this.nbtWriter.apply(value));
	}

	@Override
	public Optional<T> readNbt(Tag nbt, Object context) {
		return read(this.nbtReader, nbt);
	}

	@Override
	public Optional<JsonElement> writeJson(T value, Object context) {
		return value == null ? Optional.empty() : Optional.ofNullable(this.jsonWriter.apply(value));
	}

	@Override
	public Optional<T> readJson(JsonElement json, Object context) {
		// A JSON null is treated as missing before the reader is called.
		return json == null || json.isJsonNull() ? Optional.empty() : read(this.jsonReader, json);
	}

	/**
	 * Catches only RuntimeException, so a ClassCastException from casting a string tag to
	 * NumericTag becomes empty; a null source gives empty without calling the reader.
	 */
	private static <S, T> Optional<T> read(Function<S, T> reader, S source) {
		if (source == null) {
			return Optional.empty();
		}
		try {
			return Optional.ofNullable(reader.apply(source));
		} catch (RuntimeException e) {
			return Optional.empty();
		}
	}
}
