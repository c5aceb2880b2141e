/*
 * writeNbt may give nothing; readNbt fills this object from an NBT tag.
 */
package selnenor.vault.core.data.serializable;

import java.util.Optional;

import net.minecraft.nbt.Tag;

public interface INbtSerializable<N extends Tag> {
	Optional<N> writeNbt();

	void readNbt(N nbt);
}
