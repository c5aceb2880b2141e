package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.SupplierKey;

import java.util.function.Supplier;

/**
 * The legacy obelisk vault goal; it shares the obelisk start room (ObjectiveTemplateEvent).
 */
public class LegacyObeliskObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("legacy_obelisk", Objective.class).with(Version.v1_0, (Supplier<Objective>) LegacyObeliskObjective::new);

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}
}
