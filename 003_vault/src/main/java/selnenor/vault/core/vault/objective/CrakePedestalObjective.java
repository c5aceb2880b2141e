package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.SupplierKey;

import java.util.function.Supplier;

/**
 * A crake pedestal vault goal; its start room is the crake template (ObjectiveTemplateEvent).
 */
public class CrakePedestalObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("crake_pedestal", Objective.class).with(Version.v1_0, (Supplier<Objective>) CrakePedestalObjective::new);

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}
}
