/*
 * Holds a crystal's level, the vault it opened, and a flag that locks it against change. These are
 * typed fields read and written through the data object's key methods. TYPES pairs the ids
 * "default" and "capacity" with their classes and constructors. The setters return the object, so
 * calls can be chained.
 */
package selnenor.vault.item.crystal.properties;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;

import java.util.Optional;
import java.util.UUID;

/**
 * What a crystal knows of itself: its level, the vault it opened (once it has) and whether the
 * workbench may still change it. Subtypes are registered in {@link #TYPES} by id.
 */
public class CrystalProperties extends DataObject<CrystalProperties> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<Integer> LEVEL = FieldKey.of("level", Integer.class).with(Version.v1_0, Adapters.INT, DISK.all()).register(FIELDS);
	public static final FieldKey<UUID> VAULT_ID = FieldKey.of("vault_id", UUID.class).with(Version.v1_0, Adapters.UUID, DISK.all()).register(FIELDS);
	/**
	 * This is a flag field with no value: the crystal counts as unmodifiable exactly while the key
	 * is present.
	 */
	public static final FieldKey<Void> UNMODIFIABLE = FieldKey.of("unmodifiable", Void.class).with(Version.v1_0, Adapters.EMPTY, DISK.all()).register(FIELDS);

	public static final TypeSupplierAdapter<CrystalProperties> TYPES = new TypeSupplierAdapter<CrystalProperties>("type", true)
			.register("default", CrystalProperties.class, CrystalProperties::new)
			.register("capacity", CapacityCrystalProperties.class, CapacityCrystalProperties::new);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * Returns empty when no level has been set; getVaultId, by contrast, returns the field
	 * directly.
	 */
	public Optional<Integer> getLevel() {
		return this.getOptional(LEVEL);
	}

	public CrystalProperties setLevel(int level) {
		return this.set(LEVEL, level);
	}

	public UUID getVaultId() {
		return this.get(VAULT_ID);
	}

	public CrystalProperties setVaultId(UUID vaultId) {
		return this.set(VAULT_ID, vaultId);
	}

	public boolean isUnmodifiable() {
		return this.has(UNMODIFIABLE);
	}

	public CrystalProperties setUnmodifiable(boolean unmodifiable) {
		// True sets the bare key; false removes it, so an unlocked crystal leaves no trace of the
		// flag in its fields.
		return unmodifiable ? this.set(UNMODIFIABLE) : this.remove(UNMODIFIABLE);
	}
}
