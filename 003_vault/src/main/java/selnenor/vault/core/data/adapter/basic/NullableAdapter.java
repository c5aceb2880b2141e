/*
 * Lets an adapter that cannot take null handle it by checking for null before delegating. In bits
 * a presence flag always precedes the delegate's output, so both sides must use the wrapper. In
 * NBT and JSON, null maps to an empty result and nothing is written.
 */
package selnenor.vault.core.data.adapter.basic;

import com.google.gson.JsonElement;

import selnenor.vault.core.data.adapter.ISimpleAdapter;
import selnenor.vault.core.net.BitBuffer;

import java.util.Optional;

import net.minecraft.nbt.Tag;

/**
 * Wraps an adapter so null can be written: in bits a presence flag comes first.
 */
public class NullableAdapter<T, N extends Tag, J extends JsonElement> implements ISimpleAdapter<T, N, J> {
	private final ISimpleAdapter<T, N, J> delegate;

	public NullableAdapter(ISimpleAdapter<T, N, J> delegate) {
		this.delegate = delegate;
	}

	@Override
	public void writeBits(T value, BitBuffer buffer, Object context) {
		// The flag is written in both cases, so a null value writes only a false flag.
		buffer.writeBoolean(value != null);
		if (value != null) {
			this.delegate.writeBits(value, buffer, context);
		}
	}

	@Override
	public Optional<T> readBits(BitBuffer buffer, Object context) {
		// A true flag yields whatever the delegate reads, which may itself be empty.
		return buffer.readBoolean() ? this.delegate.readBits(buffer, context) : Optional.empty();
	}

	@Override
	public Optional<N> writeNbt(T value, Object context) {
		return value == null ? Optional.empty() : this.delegate.writeNbt(value, context);
	}

	@Override
	public Optional<T> readNbt(N nbt, Object context) {
		return nbt == null ? Optional.empty() : this.delegate.readNbt(nbt, context);
	}

	@Override
	public Optional<J> writeJson(T value, Object context) {
		return value == null ? Optional.empty() : this.delegate.writeJson(value, context);
	}

	@Override
	public Optional<T> readJson(J json, Object context) {
		return json == null || json.isJsonNull() ? Optional.empty() : this.delegate.readJson(json, context);
	}

	@Override
	public ISimpleAdapter<T, N, J> asNullable() {
		// Already nullable, so it returns itself; wrapping again would add a second flag the other
		// side does not expect.
		return this;
	}
}
