/*
 * The width and height of a box; ISpatial pairs it with a position.
 */
package selnenor.vault.client.gui.framework.spatial.spi;

public interface ISize {
	int width();

	int height();
}
