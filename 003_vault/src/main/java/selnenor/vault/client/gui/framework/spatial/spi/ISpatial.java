package selnenor.vault.client.gui.framework.spatial.spi;

/**
 * A position and a size: where an element or the GUI sits on screen.
 */
public interface ISpatial extends IPosition, ISize {
	ISpatial copy();

	default boolean contains(double x, double y) {
		return x >= this.x() && x < this.x() + this.width() && y >= this.y() && y < this.y() + this.height();
	}
}
