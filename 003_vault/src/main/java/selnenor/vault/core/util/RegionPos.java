package selnenor.vault.core.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

/**
 * A cell of the vault grid in X and Z (Y is 0): cell (x, z) holds the blocks from x * cellX to
 * x * cellX + cellX - 1, and likewise in Z, so negative blocks fall into negative cells.
 */
public class RegionPos extends Vec3i {
	public RegionPos(int x, int z) {
		super(x, 0, z);
	}

	public static RegionPos ofBlockPos(BlockPos pos, int cellX, int cellZ) {
		return new RegionPos(Math.floorDiv(pos.m_123341_(), cellX), Math.floorDiv(pos.m_123343_(), cellZ));
	}
}
