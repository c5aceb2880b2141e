/*
 * Keeps the element list and the GUI window spatial for both element screen bases, which reach
 * into the package-private fields directly. layout records the screen size, lets the window
 * strategy position gui, then lays out each element with gui as its parent. Elements added after
 * that are placed at once. Drawing goes through visible elements by ascending z. Tooltips, scrolls
 * and clicks go through the list in insertion order and stop at the first element that takes them.
 */
package selnenor.vault.client.gui.framework.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.ILayoutStrategy;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.MutableSpatial;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * The elements of an element screen with the GUI window they are laid out in: layout, drawing in
 * z order, clicks and tooltips.
 */
class ScreenElements {
	final List<AbstractSpatialElement<?>> elements = new ArrayList<>();
	/**
	 * Changed in place by the window strategy and setGuiSize; elements read its position only
	 * during their own layout, so later changes show at the next layout.
	 */
	final MutableSpatial gui = Spatials.zero();
	private final IElementRenderer renderer;
	private final ScreenTooltipRenderer tooltipRenderer;

	ScreenElements(IElementRenderer renderer, ScreenTooltipRenderer tooltipRenderer) {
		this.renderer = renderer;
		this.tooltipRenderer = tooltipRenderer;
	}

	static ILayoutStrategy centered() {
		// Integer division rounds toward zero, and a window wider than the screen gets a negative
		// offset, e.g. 200 wide on 180 gives x -10.
		return (screen, gui, parent, world) -> world.positionXY(Spatials.positionXY((screen.width() - world.width()) / 2, (screen.height() - world.height()) / 2));
	}

	/** The screen laid out last; null before the first layout. */
	private ISpatial screen;

	/** Adds the element, laid out at once when the screen already was (an element added on a click). */
	void add(AbstractSpatialElement<?> element) {
		this.elements.add(element);
		// Before the first layout there is no screen size, so the element waits for layout to
		// place it with the rest.
		if (this.screen != null) {
			element.onLayout(this.screen, this.gui, this.gui);
		}
	}

	void layout(int screenWidth, int screenHeight, ILayoutStrategy guiStrategy) {
		ISpatial screen = Spatials.size(screenWidth, screenHeight);
		this.screen = screen;
		// gui is both the spatial the strategy reads and the one it changes, with the whole screen
		// as its parent.
		guiStrategy.layout(screen, this.gui, screen, this.gui);
		for (AbstractSpatialElement<?> element : this.elements) {
			element.onLayout(screen, this.gui, this.gui);
		}
	}

	void render(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		// The sort is stable, so elements of equal z are drawn in insertion order, later ones
		// after earlier ones.
		this.elements.stream().filter(AbstractSpatialElement::isVisible).sorted(Comparator.comparingInt(AbstractSpatialElement::z)).forEach(element -> {
			if (element instanceof IRenderedElement rendered) {
				rendered.render(this.renderer, poseStack, mouseX, mouseY, partialTick);
			}
		});
	}

	/** Draws the tooltip of the element under the mouse; false when none has one. */
	boolean renderTooltip(PoseStack poseStack, int mouseX, int mouseY) {
		// This goes in insertion order, not by z, so where elements overlap the first one added
		// shows its tooltip even if another is drawn over it.
		for (AbstractSpatialElement<?> element : this.elements) {
			List<Component> lines = element.getTooltip(mouseX, mouseY);
			if (!lines.isEmpty()) {
				this.tooltipRenderer.renderTooltip(poseStack, lines, mouseX, mouseY);
				return true;
			}
		}
		return false;
	}

	boolean mouseScrolled(double mouseX, double mouseY, double delta) {
		// A copy is iterated so a handler may add or remove elements without breaking the loop.
		for (AbstractSpatialElement<?> element : List.copyOf(this.elements)) {
			// An element under the mouse that does not use the scroll lets the next one try.
			if (element.isVisible() && element.contains(mouseX, mouseY) && element.onMouseScrolled(mouseX, mouseY, delta)) {
				return true;
			}
		}
		return false;
	}

	boolean mouseClicked(double mouseX, double mouseY, int button) {
		for (AbstractSpatialElement<?> element : List.copyOf(this.elements)) {
			if (element.isVisible() && element.contains(mouseX, mouseY) && element.onMouseClicked(mouseX, mouseY, button)) {
				return true;
			}
		}
		return false;
	}
}
