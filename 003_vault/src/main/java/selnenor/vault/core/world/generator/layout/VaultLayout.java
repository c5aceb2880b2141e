package selnenor.vault.core.world.generator.layout;

import selnenor.vault.core.data.DataObject;

/**
 * How a vault's grid of cells is laid out.
 */
public abstract class VaultLayout extends DataObject<VaultLayout> {
	public enum PieceType {
		NONE, START, ROOM, TUNNEL_X, TUNNEL_Z;

		public boolean isStart() {
			return this == START;
		}
	}
}
