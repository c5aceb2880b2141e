package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.SupplierKey;

import java.util.function.Supplier;

/**
 * A cake vault goal; the objectives HUD gives it a 42x42 box.
 */
public class CakeObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("cake", Objective.class).with(Version.v1_0, (Supplier<Objective>) CakeObjective::new);

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}
}
