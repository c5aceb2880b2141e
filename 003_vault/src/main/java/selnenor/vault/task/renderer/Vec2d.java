/*
 * Immutable point in doubles. subtract yields a new point, the offset from other to this: (5, 3)
 * minus (2, 1) is (3, 2).
 */
package selnenor.vault.task.renderer;

/**
 * A point on screen.
 */
public class Vec2d {
	private final double x;
	private final double y;

	public Vec2d(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	public Vec2d subtract(Vec2d other) {
		return new Vec2d(this.x - other.x, this.y - other.y);
	}
}
