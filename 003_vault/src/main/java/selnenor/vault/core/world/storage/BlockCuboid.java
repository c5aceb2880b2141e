/*
 * Builds boxes from any two corners by sorting each axis into its min and max, so callers may pass
 * corners in either order. offset and grow return new boxes, and contains tests a position against
 * all six bounds inclusively.
 */
package selnenor.vault.core.world.storage;

import net.minecraft.core.BlockPos;

/**
 * A box of block positions, both corners included.
 */
public record BlockCuboid(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
	/**
	 * Corners (5,0,2) and (1,3,2) give min (1,0,2) and max (5,3,2).
	 */
	public static BlockCuboid of(BlockPos a, BlockPos b) {
		return new BlockCuboid(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_()),
				Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
	}

	public static BlockCuboid of(int x1, int y1, int z1, int x2, int y2, int z2) {
		return of(new BlockPos(x1, y1, z1), new BlockPos(x2, y2, z2));
	}

	public BlockCuboid offset(BlockPos pos) {
		return new BlockCuboid(this.minX + pos.m_123341_(), this.minY + pos.m_123342_(), this.minZ + pos.m_123343_(),
				this.maxX + pos.m_123341_(), this.maxY + pos.m_123342_(), this.maxZ + pos.m_123343_());
	}

	/** Grown by the amounts on every side (shrunk for negative ones). */
	public BlockCuboid grow(int x, int y, int z) {
		// Shrinking by more than half a box's size leaves min above max on that axis, and contains
		// then matches nothing: grow(-3,0,0) on x 0..4 gives x 3..1.
		return new BlockCuboid(this.minX - x, this.minY - y, this.minZ - z, this.maxX + x, this.maxY + y, this.maxZ + z);
	}

	public boolean contains(BlockPos pos) {
		return pos.m_123341_() >= this.minX && pos.m_123341_() <= this.maxX && pos.m_123342_() >= this.minY && pos.m_123342_() <= this.maxY
				&& pos.m_123343_() >= this.minZ && pos.m_123343_() <= this.maxZ;
	}
}
