/*
 * Builds MutableSpatial objects from numbers or from another spatial. Each call returns a new
 * object, so callers can change the result without touching anything shared. Positions start with
 * zero size, and sizes start at the origin with z 0.
 */
package selnenor.vault.client.gui.framework.spatial;

import selnenor.vault.client.gui.framework.spatial.spi.IPosition;
import selnenor.vault.client.gui.framework.spatial.spi.ISize;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

/**
 * Starts of spatial chains: {@code Spatials.positionXY(8, 6).size(160, 10)}.
 */
public class Spatials {
	public static MutableSpatial zero() {
		return new MutableSpatial(0, 0, 0, 0, 0);
	}

	public static MutableSpatial positionXY(int x, int y) {
		return positionXYZ(x, y, 0);
	}

	public static MutableSpatial positionXYZ(int x, int y, int z) {
		return new MutableSpatial(x, y, z, 0, 0);
	}

	/**
	 * Takes z from the position as well, unlike the positionXY setter on MutableSpatial.
	 */
	public static MutableSpatial positionXYZ(IPosition position) {
		return positionXYZ(position.x(), position.y(), position.z());
	}

	public static MutableSpatial size(int width, int height) {
		return zero().size(width, height);
	}

	public static MutableSpatial size(ISize size) {
		return zero().size(size);
	}

	public static MutableSpatial copy(ISpatial spatial) {
		return new MutableSpatial(spatial.x(), spatial.y(), spatial.z(), spatial.width(), spatial.height());
	}

	/**
	 * Keeps only the size and resets position and z to zero.
	 */
	public static MutableSpatial copySize(ISpatial spatial) {
		return size(spatial.width(), spatial.height());
	}
}
