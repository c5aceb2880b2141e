package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.SupplierKey;

import java.util.function.Supplier;

/**
 * A monolith vault goal; the objectives HUD gives it a 155x25 bar and its start room is the
 * monolith template (ObjectiveTemplateEvent).
 */
public class MonolithObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("monolith", Objective.class).with(Version.v1_0, (Supplier<Objective>) MonolithObjective::new);

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}
}
