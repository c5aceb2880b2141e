/*
 * A hash map that saves to a ListTag, one compound per entry, with the key under "Key" and the
 * value's own compound under "Value". Loading clears the map and rebuilds each entry with a fresh
 * value from the supplier. Key conversion is pluggable, and ofUUID plugs in NbtUtils for UUID
 * keys.
 */
package selnenor.vault.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * A map that saves as a list of {Key, Value} compounds, each value through its own NBT form.
 */
public class VMapNBT<K, V extends INBTSerializable<CompoundTag>> extends HashMap<K, V> implements INBTSerializable<ListTag> {
	private final Function<K, Tag> writeKey;
	private final Function<Tag, K> readKey;
	private final Supplier<V> create;

	public VMapNBT(Function<K, Tag> writeKey, Function<Tag, K> readKey, Supplier<V> create) {
		this.writeKey = writeKey;
		this.readKey = readKey;
		this.create = create;
	}

	public static <V extends INBTSerializable<CompoundTag>> VMapNBT<UUID, V> ofUUID(Supplier<V> create) {
		// The two NbtUtils methods serve as key writer and reader, so a key survives a save and
		// load only if they undo each other.
		return new VMapNBT<>(NbtUtils::m_129226_, NbtUtils::m_129233_, create);
	}

	@Override
	public ListTag serializeNBT() {
		ListTag list = new ListTag();
		// Entry order follows the HashMap's iteration, so the list order is not stable between
		// saves.
		for (Map.Entry<K, V> entry : this.entrySet()) {
			CompoundTag tag = new CompoundTag();
			tag.m_128365_("Key", this.writeKey.apply(entry.getKey()));
			tag.m_128365_("Value", entry.getValue().serializeNBT());
			list.add(tag);
		}
		return list;
	}

	@Override
	public void deserializeNBT(ListTag list) {
		// Clearing first means entries missing from the tag do not survive a load.
		this.clear();
		for (int i = 0; i < list.size(); i++) {
			CompoundTag tag = list.m_128728_(i);
			V value = this.create.get();
			value.deserializeNBT(tag.m_128469_("Value"));
			// If two compounds hold the same key, the later one in the list replaces the earlier.
			this.put(this.readKey.apply(tag.m_128423_("Key")), value);
		}
	}
}
