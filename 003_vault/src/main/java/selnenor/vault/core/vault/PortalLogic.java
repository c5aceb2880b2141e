package selnenor.vault.core.vault;

import selnenor.vault.core.data.DataObject;

/**
 * How players enter and leave a vault's world.
 */
public abstract class PortalLogic extends DataObject<PortalLogic> {
}
