package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.SupplierKey;

import java.util.function.Supplier;

/**
 * An obelisk vault goal; its start room is the obelisk template (ObjectiveTemplateEvent).
 */
public class ObeliskObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("obelisk", Objective.class).with(Version.v1_0, (Supplier<Objective>) ObeliskObjective::new);

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}
}
