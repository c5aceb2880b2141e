/*
 * Hosts elements in a GUI window on a plain screen and leaves layout, drawing, tooltips and input
 * to a ScreenElements helper. On opening or resizing, it lays everything out at the screen's
 * current width and height. Each frame first lays out again if ScreenLayout holds a pending
 * request, then draws the elements and the tooltip of the element under the mouse. Scrolls go to
 * elements first and then to the base screen; clicks go only to elements.
 */
package selnenor.vault.client.gui.framework.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.ILayoutStrategy;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.screen.layout.ScreenLayout;
import selnenor.vault.client.gui.framework.spatial.spi.ISize;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A screen made of elements inside a GUI window (centred by default), laid out when the screen
 * opens or resizes.
 */
public abstract class AbstractElementScreen extends Screen {
	private final ScreenElements elements;

	protected AbstractElementScreen(Component title, IElementRenderer renderer, ITooltipRendererFactory<AbstractElementScreen> tooltipRendererFactory) {
		super(title);
		this.elements = new ScreenElements(renderer, tooltipRendererFactory.create(this));
	}

	/**
	 * Only the window's size is set; positionGuiSpatial gives its position at the next layout, so
	 * the size must be set before that layout to be centred correctly.
	 */
	public void setGuiSize(ISize size) {
		this.elements.gui.size(size);
	}

	public ISpatial getGuiSpatial() {
		return this.elements.gui;
	}

	public <E extends AbstractSpatialElement<?>> E addElement(E element) {
		this.elements.add(element);
		return element;
	}

	/**
	 * The element is taken straight out of the list and is no longer drawn or hit-tested; nothing
	 * is laid out again.
	 */
	public <E extends AbstractSpatialElement<?>> void removeElement(E element) {
		this.elements.elements.remove(element);
	}

	/**
	 * A snapshot that cannot be changed; later adds and removes do not show in it.
	 */
	public List<AbstractSpatialElement<?>> getElements() {
		return List.copyOf(this.elements.elements);
	}

	/** Places an element relative to the GUI window. */
	public ILayoutStrategy translateWorldSpatial() {
		// Adds the window's x and y to the element's own, so element coordinates are
		// window-relative: an element at (8, 6) in a window at (100, 40) lands at (108, 46).
		return (screen, gui, parent, world) -> world.translateXY(gui);
	}

	/**
	 * Override to place the window elsewhere; the default centres it, e.g. a window 176 wide on a
	 * screen 320 wide starts at x 72.
	 */
	protected ILayoutStrategy positionGuiSpatial() {
		return ScreenElements.centered();
	}

	@Override
	protected void m_7856_() {
		this.elements.layout(this.f_96543_, this.f_96544_, this.positionGuiSpatial());
	}

	@Override
	public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		// Taking the request clears it, so one request causes one extra layout.
		if (ScreenLayout.takeRequest()) {
			this.elements.layout(this.f_96543_, this.f_96544_, this.positionGuiSpatial());
		}
		this.elements.render(poseStack, mouseX, mouseY, partialTick);
		this.elements.renderTooltip(poseStack, mouseX, mouseY);
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		return this.elements.mouseScrolled(mouseX, mouseY, delta) || super.m_6050_(mouseX, mouseY, delta);
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		// Unlike scrolling, the base screen's handling is not called, and a click that no element
		// uses returns false.
		return this.elements.mouseClicked(mouseX, mouseY, button);
	}
}
