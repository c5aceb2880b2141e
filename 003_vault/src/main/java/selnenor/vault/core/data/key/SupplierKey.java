package selnenor.vault.core.data.key;

import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;

import java.util.function.Supplier;

/**
 * Names a type of T and, per version, how to construct it, e.g.
 * {@code SupplierKey.of("rebirth", Objective.class).with(Version.v1_60, RebirthObjective::new)}.
 */
public class SupplierKey<T> extends VersionedKey<SupplierKey<T>, Supplier<T>, Version> {
	protected SupplierKey(String id) {
		super(VaultMod.id(id));
	}

	public static <T> SupplierKey<T> of(String id, Class<T> type) {
		return new SupplierKey<>(id);
	}
}
