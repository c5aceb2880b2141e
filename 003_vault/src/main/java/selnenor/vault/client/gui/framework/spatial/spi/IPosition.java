/*
 * Screen coordinates plus z, which ScreenElements uses to order drawing.
 */
package selnenor.vault.client.gui.framework.spatial.spi;

public interface IPosition {
	int x();

	int y();

	int z();
}
