package selnenor.vault.util;

/**
 * A point on a screen grid.
 */
public class Vec2i {
	private final int x;
	private final int y;

	public Vec2i(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}
}
