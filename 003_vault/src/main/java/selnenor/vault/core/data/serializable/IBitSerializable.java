/*
 * Writes itself to a BitBuffer and reads back in the same order.
 */
package selnenor.vault.core.data.serializable;

import selnenor.vault.core.net.BitBuffer;

public interface IBitSerializable {
	void writeBits(BitBuffer buffer);

	void readBits(BitBuffer buffer);
}
