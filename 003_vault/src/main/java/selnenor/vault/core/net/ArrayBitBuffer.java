/*
 * A growable bit buffer over a long array, packed so that bit p lives in buffer[p / 64] at bit p %
 * 64, lowest bit first. A single position serves both writing and reading. Writes OR bits in, so
 * the area being written must still be zero.
 */
package selnenor.vault.core.net;

import lombok.Getter;
import lombok.Setter;

public class ArrayBitBuffer extends BitBuffer {
	protected long[] buffer;
	@Getter @Setter
	protected int position;

	protected ArrayBitBuffer(long[] buffer, int position) {
		this.buffer = buffer;
		this.position = position;
	}

	@Override
	public int getRemainingBits() {
		// Capacity in bits minus the position; for example, 16 longs at position 100 give 1024 -
		// 100 = 924.
		return (buffer.length << 6) - position;
	}

	public static ArrayBitBuffer empty() {
		return new ArrayBitBuffer(new long[16], 0);
	}

	public static ArrayBitBuffer backing(long[] array, int position) {
		return new ArrayBitBuffer(array, position);
	}

	@Override
	protected void writeBits(long value, int bits) {
		int bucket = this.position >>> 6; // this.position / 64
		int index = this.position & 0x3F; // this.position % 64

		// Makes sure the array reaches past index bucket + 1, the next long that a write crossing
		// a word boundary spills into.
		this.ensureCapacity(bucket + 1);

		// Keeps only the low bits of the value, so stray high bits cannot spill into later fields.
		value &= bits == 64 ? ~0L : ((1L << bits) - 1);

		this.buffer[bucket] |= value << index;

		if (bits + index >= 64) {
			// At index 0 nothing spills. Also, a Java long shift by 64 acts as a shift by 0, which
			// would OR the whole value in again.
			if (index != 0) {
				this.buffer[bucket + 1] |= value >>> (64 - index);
			}
		}

		this.position += bits;
	}

	@Override
	protected long readBits(int bits) {
		if (bits < 0 || bits > 64) {
			throw new IllegalArgumentException("Invalid bit count: " + bits + ". Must be 0-64. This may indicate corrupted data.");
		}

		int bucket = this.position >>> 6; // this.position / 64
		int index = this.position & 0x3F; // this.position % 64

		this.ensureCapacity(bucket + 1);

		// For example, position 60 and bits 8 take 4 bits from buffer[0] (current = 4), then the
		// next 4 bits from buffer[1], shifted up by 4.
		int current = Math.min(bits, 64 - index);
		long mask1 = current == 64 ? ~0L : ((1L << current) - 1);
		long value = (this.buffer[bucket] >>> index) & mask1;

		if (bits + index >= 64) {
			// When bits + index is exactly 64, bits - current is 0, so the mask is 0 and the next
			// word adds nothing.
			long mask2 = (1L << (bits - current)) - 1;
			value |= (this.buffer[bucket + 1] & mask2) << current;
		}

		this.position += bits;
		return value;
	}

	protected void ensureCapacity(int size) {
		// Returns early while size is below the length. Otherwise the array grows to double its
		// length, or straight to size if that is larger, capped at one million longs.
		if (size < this.buffer.length) return;
		if (size > 1000000) {
			throw new IllegalStateException("Attempted to allocate excessive buffer size: " + size + ". This may indicate corrupted data.");
		}
		int newSize = Math.max(this.buffer.length << 1, size); // this.buffer.length * 2
		if (newSize > 1000000) {
			throw new IllegalStateException("Buffer size would exceed safe limit: " + newSize + ". This may indicate corrupted data.");
		}
		long[] newBuffer = new long[newSize];
		System.arraycopy(this.buffer, 0, newBuffer, 0, this.buffer.length);
		this.buffer = newBuffer;
	}

	public long[] toLongArray() {
		// Rounds the position up to whole longs: position 65 gives 1 + 1 = 2.
		long[] array = new long[(this.position >>> 6) + (((this.position & 0x3F) == 0) ? 0 : 1)];
		System.arraycopy(this.buffer, 0, array, 0, array.length);
		return array;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		int start = this.getPosition();
		// Rewinds temporarily and reads 8 bits at a time, printing each group with its highest bit
		// first. The saved position is restored afterwards.
		this.setPosition(0);
		while (this.getPosition() < start) {
			int b = this.readIntBits(8);
			for (int i = 0; i < 8; i++) {
				sb.append(((b << i) & 0x80) == 0 ? '0' : '1');
			}
			sb.append('-');
		}
		this.setPosition(start);
		return sb.toString();
	}
}
