/*
 * A slot-sized click target whose disabled flag switches both behaviour and look: render draws the
 * disabled slot background while disabled and the plain one otherwise.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

/**
 * A craft button: runs its action when clicked while enabled; a click while disabled is taken
 * and does nothing.
 */
public class CraftButtonElement extends AbstractSpatialElement<CraftButtonElement> implements IRenderedElement {
	private final Runnable onClick;
	/**
	 * Starts false, so a new button is enabled until setDisabled(true).
	 */
	private boolean disabled;

	public CraftButtonElement(ISpatial spatial, Runnable onClick) {
		super(spatial);
		this.onClick = onClick;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		if (!this.disabled) {
			this.onClick.run();
		}
		// Unlike ButtonElement, the click is reported as handled even while disabled, so it is
		// swallowed here rather than passed on.
		return true;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		renderer.render(this.disabled ? ScreenTextures.INSET_DISABLED_ITEM_SLOT_BACKGROUND : ScreenTextures.INSET_ITEM_SLOT_BACKGROUND, poseStack, this.worldSpatial);
	}
}
