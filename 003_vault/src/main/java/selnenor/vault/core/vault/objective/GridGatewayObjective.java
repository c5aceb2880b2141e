package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.SupplierKey;

import java.util.function.Supplier;

/**
 * A grid gateway vault goal; its start room is the grid gateway template (ObjectiveTemplateEvent).
 */
public class GridGatewayObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("grid_gateway", Objective.class).with(Version.v1_0, (Supplier<Objective>) GridGatewayObjective::new);

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}
}
