package selnenor.vault.core.data.adapter;

import selnenor.vault.core.net.BitBuffer;

import java.util.Optional;

/**
 * Writes and reads values of T as bits; C is the context the adapter may use (Object when it
 * needs none).
 */
public interface IBitAdapter<T, C> {
	void writeBits(T value, BitBuffer buffer, C context);

	Optional<T> readBits(BitBuffer buffer, C context);
}
