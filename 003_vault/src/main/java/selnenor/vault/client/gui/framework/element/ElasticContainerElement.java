/*
 * Holds children whose world positions are recomputed from the container's own position at each
 * layout, and grows to enclose them. Layout places the container first, then each child with the
 * container as its parent, widening or heightening the container as it goes; within one pass the
 * size only grows. The container draws nothing itself and only renders its visible children that
 * are rendered elements.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import java.util.ArrayList;
import java.util.List;

/**
 * An element holding child elements placed relative to it. It stretches on layout to cover every
 * child that reaches past its own size.
 */
public class ElasticContainerElement<E extends ElasticContainerElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final List<AbstractSpatialElement<?>> elements = new ArrayList<>();

	public ElasticContainerElement(ISpatial spatial) {
		super(spatial);
	}

	public <T extends AbstractSpatialElement<?>> T addElement(T element) {
		// This hook makes the child's position relative: at each layout its world spatial is
		// translated by the parent, which onLayout passes as this container.
		element.layout((screen, gui, parent, world) -> world.translateXY(parent));
		this.elements.add(element);
		return element;
	}

	@Override
	public void onLayout(ISpatial screen, ISpatial gui, ISpatial parent) {
		super.onLayout(screen, gui, parent);
		for (AbstractSpatialElement<?> element : this.elements) {
			element.onLayout(screen, gui, this);
			// Example: a container at x 10 with width 50 holding a child at x 40 with width 30 has
			// its right edge reach 70, so the width becomes 70 - 10 = 60.
			this.worldSpatial.size(Math.max(this.width(), element.x() + element.width() - this.x()),
					Math.max(this.height(), element.y() + element.height() - this.y()));
		}
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		for (AbstractSpatialElement<?> element : this.elements) {
			// Children that are hidden, or that are spatial only such as StructurePreviewElement,
			// are skipped.
			if (element.isVisible() && element instanceof IRenderedElement rendered) {
				rendered.render(renderer, poseStack, mouseX, mouseY, partialTick);
			}
		}
	}
}
