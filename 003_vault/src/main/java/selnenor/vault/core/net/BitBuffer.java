package selnenor.vault.core.net;

import java.nio.charset.StandardCharsets;

/**
 * A stream of bits. Subclasses store the bits; the helpers here build values from them.
 */
public abstract class BitBuffer {
	protected abstract void writeBits(long value, int bits);

	protected abstract long readBits(int bits);

	public abstract int getRemainingBits();

	public void writeIntBits(int value, int bits) {
		this.writeBits(value, bits);
	}

	public int readIntBits(int bits) {
		return (int) this.readBits(bits);
	}

	public void writeBoolean(boolean value) {
		this.writeBits(value ? 1 : 0, 1);
	}

	public boolean readBoolean() {
		return this.readBits(1) != 0;
	}

	public void writeInt(int value) {
		this.writeBits(value, 32);
	}

	public int readInt() {
		return (int) this.readBits(32);
	}

	public void writeLong(long value) {
		this.writeBits(value, 64);
	}

	public long readLong() {
		return this.readBits(64);
	}

	public void writeFloat(float value) {
		this.writeInt(Float.floatToRawIntBits(value));
	}

	public float readFloat() {
		return Float.intBitsToFloat(this.readInt());
	}

	public void writeDouble(double value) {
		this.writeLong(Double.doubleToRawLongBits(value));
	}

	public double readDouble() {
		return Double.longBitsToDouble(this.readLong());
	}

	/**
	 * Writes the value as unsigned groups of {@code segment} bits, low group first, each followed
	 * by one bit saying whether another group follows. Small values take few bits.
	 */
	public void writeIntSegmented(int value, int segment) {
		long rest = Integer.toUnsignedLong(value);
		do {
			this.writeBits(rest, segment);
			rest >>>= segment;
			this.writeBoolean(rest != 0);
		} while (rest != 0);
	}

	public int readIntSegmented(int segment) {
		long value = 0;
		int shift = 0;
		do {
			value |= this.readBits(segment) << shift;
			shift += segment;
		} while (this.readBoolean() && shift < 64);
		return (int) value;
	}

	public void writeString(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		this.writeIntSegmented(bytes.length, 7);
		for (byte b : bytes) {
			this.writeBits(b, 8);
		}
	}

	public String readString() {
		int length = this.readIntSegmented(7);
		if (length < 0 || (long) length * 8 > this.getRemainingBits()) {
			throw new IllegalStateException("String length " + length + " exceeds the remaining data");
		}
		byte[] bytes = new byte[length];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) this.readBits(8);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public void writeEnum(Enum<?> value) {
		this.writeIntSegmented(value.ordinal(), 3);
	}

	/**
	 * Null when the stored ordinal names no constant (for example data from a newer version).
	 */
	public <E extends Enum<E>> E readEnum(Class<E> type) {
		int ordinal = this.readIntSegmented(3);
		E[] constants = type.getEnumConstants();
		return ordinal >= 0 && ordinal < constants.length ? constants[ordinal] : null;
	}
}
