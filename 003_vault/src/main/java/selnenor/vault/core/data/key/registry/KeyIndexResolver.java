package selnenor.vault.core.data.key.registry;

import selnenor.vault.core.data.key.FieldKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Numbers the keys of a registry that exist in a version, so bits can name a key by index. The
 * order can be saved as a list of key ids and restored from it.
 */
public class KeyIndexResolver<V extends Enum<V>> {
	private final List<FieldKey<?>> keys;

	protected KeyIndexResolver(List<FieldKey<?>> keys) {
		this.keys = keys;
	}

	/**
	 * The registry's keys that have a field in the version, in registry order.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <V extends Enum<V>> KeyIndexResolver<V> of(FieldRegistry registry, V version) {
		List<FieldKey<?>> keys = new ArrayList<>();
		for (FieldKey<?> key : registry.getKeys()) {
			if (((FieldKey) key).get((Enum) version) != null) {
				keys.add(key);
			}
		}
		return new KeyIndexResolver<>(keys);
	}

	/**
	 * The order saved by {@link #writeNbt()}; an id the registry no longer knows keeps its index
	 * but resolves to null.
	 */
	public static <V extends Enum<V>> KeyIndexResolver<V> fromTag(FieldRegistry registry, V version, ListTag ids) {
		List<FieldKey<?>> keys = new ArrayList<>();
		for (Tag id : ids) {
			keys.add(registry.getKeys().stream().filter(key -> key.getId().toString().equals(id.m_7916_())).findFirst().orElse(null));
		}
		return new KeyIndexResolver<>(keys);
	}

	public List<FieldKey<?>> getKeys() {
		return Collections.unmodifiableList(this.keys);
	}

	public int getIndex(FieldKey<?> key) {
		return this.keys.indexOf(key);
	}

	public FieldKey<?> getKey(int index) {
		return index >= 0 && index < this.keys.size() ? this.keys.get(index) : null;
	}

	public Tag writeNbt() {
		ListTag ids = new ListTag();
		for (FieldKey<?> key : this.keys) {
			ids.add(StringTag.m_129297_(key == null ? "" : key.getId().toString()));
		}
		return ids;
	}
}
