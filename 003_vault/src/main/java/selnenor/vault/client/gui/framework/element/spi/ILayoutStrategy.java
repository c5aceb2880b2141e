package selnenor.vault.client.gui.framework.element.spi;

import selnenor.vault.client.gui.framework.spatial.MutableSpatial;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

/**
 * Places an element on screen: given the screen, the GUI window and the parent, it moves the
 * element's world spatial (a copy of its own spatial).
 */
@FunctionalInterface
public interface ILayoutStrategy {
	void layout(ISpatial screen, ISpatial gui, ISpatial parent, MutableSpatial world);
}
