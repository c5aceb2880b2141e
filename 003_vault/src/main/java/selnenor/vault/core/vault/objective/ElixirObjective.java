package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.SupplierKey;

import java.util.function.Supplier;

/**
 * An elixir vault goal; the objectives HUD gives it a 155x25 bar.
 */
public class ElixirObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("elixir", Objective.class).with(Version.v1_0, (Supplier<Objective>) ElixirObjective::new);

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}
}
