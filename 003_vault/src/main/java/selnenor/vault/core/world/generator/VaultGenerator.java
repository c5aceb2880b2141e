package selnenor.vault.core.world.generator;

import selnenor.vault.core.data.DataObject;

/**
 * What generates a vault's world.
 */
public abstract class VaultGenerator extends DataObject<VaultGenerator> {
}
