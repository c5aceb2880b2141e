/*
 * Reads and writes collections as NBT list tags under a key, converting each element with a
 * function the caller gives.
 */
package selnenor.vault.util.nbt;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public class NBTHelper {
	/** Reads the list under the key, keeping the entries of the given tag type. */
	public static <T extends Tag, R> Set<R> readSet(CompoundTag tag, String key, Class<T> type, Function<T, R> reader) {
		Set<R> set = new HashSet<>();
		// A missing key, or a value that is not a list, gives an empty set.
		if (tag.m_128423_(key) instanceof ListTag list) {
			for (Tag entry : list) {
				// Entries of another tag type are skipped rather than failing, and elements that
				// read as equal collapse into one.
				if (type.isInstance(entry)) {
					set.add(reader.apply(type.cast(entry)));
				}
			}
		}
		return set;
	}

	public static <T extends Tag, R> void writeCollection(CompoundTag tag, String key, Collection<R> values, Class<T> type, Function<R, T> writer) {
		ListTag list = new ListTag();
		// Elements are written in the collection's iteration order.
		values.forEach(value -> list.add(writer.apply(value)));
		tag.m_128365_(key, list);
	}
}
