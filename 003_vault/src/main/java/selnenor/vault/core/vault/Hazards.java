package selnenor.vault.core.vault;

import selnenor.vault.core.data.DataList;
import selnenor.vault.core.vault.hazard.Hazard;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.ArrayList;

/**
 * The hazards a vault carries; each hooks its rules to the vault when the vault starts.
 */
public class Hazards extends DataList<Hazards, Hazard> {
	public Hazards() {
		super(new ArrayList<>(), Hazard.ADAPTER);
	}

	public void initServer(VirtualWorld world, Vault vault) {
		this.forEach(hazard -> hazard.initServer(world, vault));
	}
}
