package selnenor.vault.core.world.generator;

import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.storage.VirtualWorld;

/**
 * What generates a vault's world.
 */
public abstract class VaultGenerator extends DataObject<VaultGenerator> {
	/**
	 * Runs each vault tick, before the vault's objectives.
	 */
	public void tickServer(VirtualWorld world, Vault vault) {
	}
}
