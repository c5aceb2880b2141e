package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.SupplierKey;

import java.util.function.Supplier;

/**
 * A herald vault goal; its start room is the herald template (ObjectiveTemplateEvent).
 */
public class HeraldObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("herald", Objective.class).with(Version.v1_0, (Supplier<Objective>) HeraldObjective::new);

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}
}
