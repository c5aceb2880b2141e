package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.SupplierKey;

import java.util.function.Supplier;

/**
 * A lodestone vault goal; its start room is the lodestone template (ObjectiveTemplateEvent).
 */
public class LodestoneObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("lodestone", Objective.class).with(Version.v1_0, (Supplier<Objective>) LodestoneObjective::new);

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}
}
