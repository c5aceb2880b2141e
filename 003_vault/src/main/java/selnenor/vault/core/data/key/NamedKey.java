/*
 * Adds a display name to a VersionedKey; the name is fixed at construction and is the same for
 * every version.
 */
package selnenor.vault.core.data.key;

import selnenor.vault.core.IVersion;

import net.minecraft.resources.ResourceLocation;

/**
 * A versioned key with a display name.
 */
public class NamedKey<K extends NamedKey<K, T, V>, T, V extends Enum<V> & IVersion<V>> extends VersionedKey<K, T, V> {
	private final String name;

	public NamedKey(ResourceLocation id, String name) {
		super(id);
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
