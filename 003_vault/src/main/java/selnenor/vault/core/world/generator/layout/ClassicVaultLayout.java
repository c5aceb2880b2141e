package selnenor.vault.core.world.generator.layout;

import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;

/**
 * The classic grid: the start room at cell (0, 0), rooms at the cells whose X and Z are both
 * even, tunnels between neighbouring rooms (along X where X is odd, along Z where Z is odd) and
 * nothing where both are odd.
 */
public class ClassicVaultLayout extends VaultGridLayout {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	@Override
	public PieceType getType(Vault vault, RegionPos region) {
		boolean oddX = (region.m_123341_() & 1) != 0;
		boolean oddZ = (region.m_123343_() & 1) != 0;
		if (region.m_123341_() == 0 && region.m_123343_() == 0) return PieceType.START;
		if (oddX && oddZ) return PieceType.NONE;
		if (oddX) return PieceType.TUNNEL_X;
		return oddZ ? PieceType.TUNNEL_Z : PieceType.ROOM;
	}
}
