package selnenor.vault.core.world.generator.layout;

import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;

/**
 * A layout that gives each grid cell a piece type.
 */
public abstract class VaultGridLayout extends VaultLayout {
	public abstract PieceType getType(Vault vault, RegionPos region);
}
