package selnenor.vault.client.gui.framework.element.spi;

import selnenor.vault.client.gui.framework.render.Tooltips;
import selnenor.vault.client.gui.framework.spatial.MutableSpatial;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * An element with its own spatial (relative to what its layout strategy makes of it), its world
 * spatial after layout, visibility, a tooltip and mouse input.
 */
public abstract class AbstractSpatialElement<E extends AbstractSpatialElement<E>> implements ISpatial {
	private final ISpatial spatial;
	protected MutableSpatial worldSpatial;
	private ILayoutStrategy layout = (screen, gui, parent, world) -> {};
	private Supplier<List<Component>> tooltip;
	private boolean visible = true;

	protected AbstractSpatialElement(ISpatial spatial) {
		this.spatial = spatial.copy();
		this.worldSpatial = Spatials.copy(spatial);
	}

	@SuppressWarnings("unchecked")
	public E layout(ILayoutStrategy layout) {
		this.layout = layout;
		return (E) this;
	}

	@SuppressWarnings("unchecked")
	public E tooltip(Supplier<Component> tooltip) {
		this.tooltip = () -> List.of(tooltip.get());
		return (E) this;
	}

	@SuppressWarnings("unchecked")
	public E tooltip(Tooltips.Multi lines) {
		this.tooltip = lines;
		return (E) this;
	}

	/** The tooltip while the mouse is over the element; empty without one. */
	public List<Component> getTooltip(double mouseX, double mouseY) {
		return this.tooltip != null && this.isVisible() && this.contains(mouseX, mouseY) ? this.tooltip.get() : List.of();
	}

	/** Places the element: its world spatial starts as its own spatial and the strategy moves it. */
	public void onLayout(ISpatial screen, ISpatial gui, ISpatial parent) {
		this.worldSpatial = Spatials.copy(this.spatial);
		this.layout.layout(screen, gui, parent, this.worldSpatial);
	}

	/** A click inside the element; true when it used it. */
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		return false;
	}

	/** The mouse wheel turned over the element; true when it used it. */
	public boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
		return false;
	}

	public ISpatial getWorldSpatial() {
		return this.worldSpatial;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	@Override
	public int x() {
		return this.worldSpatial.x();
	}

	@Override
	public int y() {
		return this.worldSpatial.y();
	}

	@Override
	public int z() {
		return this.worldSpatial.z();
	}

	@Override
	public int width() {
		return this.worldSpatial.width();
	}

	@Override
	public int height() {
		return this.worldSpatial.height();
	}

	@Override
	public ISpatial copy() {
		return this.worldSpatial.copy();
	}
}
