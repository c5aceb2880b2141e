package selnenor.vault.core.data.adapter;

import java.util.Optional;

import net.minecraft.nbt.Tag;

/**
 * Empty on write when there is nothing to write (a null value), empty on read when the tag is
 * missing or of the wrong shape.
 */
public interface INbtAdapter<T, N extends Tag, C> {
	Optional<N> writeNbt(T value, C context);

	Optional<T> readNbt(N nbt, C context);
}
