/*
 * Holds a rectangle with a depth, changed in place by chained setters that each return the same
 * object. The constructor is package-private, so only Spatials and this class create one. copy
 * gives an independent object, so a world spatial can change without touching an element's own
 * spatial.
 */
package selnenor.vault.client.gui.framework.spatial;

import selnenor.vault.client.gui.framework.spatial.spi.IPosition;
import selnenor.vault.client.gui.framework.spatial.spi.ISize;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

/**
 * A spatial that chained calls move and resize in place.
 */
public class MutableSpatial implements ISpatial {
	private int x;
	private int y;
	private int z;
	private int width;
	private int height;

	MutableSpatial(int x, int y, int z, int width, int height) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
		this.height = height;
	}

	@Override
	public int x() {
		return this.x;
	}

	@Override
	public int y() {
		return this.y;
	}

	@Override
	public int z() {
		return this.z;
	}

	@Override
	public int width() {
		return this.width;
	}

	@Override
	public int height() {
		return this.height;
	}

	/**
	 * Position and z stay as they are.
	 */
	public MutableSpatial size(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public MutableSpatial size(ISize size) {
		return this.size(size.width(), size.height());
	}

	public MutableSpatial width(int width) {
		this.width = width;
		return this;
	}

	public MutableSpatial height(int height) {
		this.height = height;
		return this;
	}

	/**
	 * Sets only x and y; the position's z is ignored.
	 */
	public MutableSpatial positionXY(IPosition position) {
		this.x = position.x();
		this.y = position.y();
		return this;
	}

	public MutableSpatial translateXY(IPosition offset) {
		// z is left out, so translating by the GUI window keeps the element's own depth.
		return this.translateXYZ(offset.x(), offset.y(), 0);
	}

	public MutableSpatial translateXYZ(int x, int y, int z) {
		this.x += x;
		this.y += y;
		this.z += z;
		return this;
	}

	/** Moves by the other's position and grows by its size. */
	public MutableSpatial add(ISpatial other) {
		// Position, z and size are all summed: adding (10, 5, 1 | 20x8) to (2, 3, 0 | 4x4) gives
		// (12, 8, 1 | 24x12).
		this.translateXYZ(other.x(), other.y(), other.z());
		return this.size(this.width + other.width(), this.height + other.height());
	}

	@Override
	public MutableSpatial copy() {
		return new MutableSpatial(this.x, this.y, this.z, this.width, this.height);
	}

	@Override
	public String toString() {
		// The spatial above prints as [12, 8, 1 | 24x12].
		return "[" + this.x + ", " + this.y + ", " + this.z + " | " + this.width + "x" + this.height + "]";
	}
}
