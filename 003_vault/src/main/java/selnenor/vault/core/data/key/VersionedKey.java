package selnenor.vault.core.data.key;

import selnenor.vault.core.IVersion;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;

/**
 * A key with one entry per version: the entry for a version is the one registered at the newest
 * version not after it, so an entry added in a newer version does not exist for older data.
 */
public class VersionedKey<K extends VersionedKey<K, T, V>, T, V extends Enum<V> & IVersion<V>> {
	private final ResourceLocation id;
	private final TreeMap<V, T> entries = new TreeMap<>();

	public VersionedKey(ResourceLocation id) {
		this.id = id;
	}

	public ResourceLocation getId() {
		return this.id;
	}

	@SuppressWarnings("unchecked")
	public K with(V version, T entry) {
		this.entries.put(version, entry);
		return (K) this;
	}

	/**
	 * Null when the version is older than every entry (or null itself).
	 */
	public T get(V version) {
		if (version == null) {
			return null;
		}
		Map.Entry<V, T> entry = this.entries.floorEntry(version);
		return entry == null ? null : entry.getValue();
	}

	@Override
	public String toString() {
		return this.id.toString();
	}
}
