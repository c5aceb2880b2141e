package selnenor.vault.core.vault.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.SupplierKey;

import java.util.function.Supplier;

/**
 * The goal of a personal vault; its start room is the empty template (ObjectiveTemplateEvent).
 */
public class PersonalVaultObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("personal_vault", Objective.class).with(Version.v1_0, (Supplier<Objective>) PersonalVaultObjective::new);

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}
}
