/*
 * Screens call this once in their constructors, passing themselves, for their tooltip renderer.
 */
package selnenor.vault.client.gui.framework.screen;

import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;

@FunctionalInterface
public interface ITooltipRendererFactory<S> {
	ScreenTooltipRenderer create(S screen);
}
