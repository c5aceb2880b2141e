/*
 * Holds only the id of the structure to preview, at a fixed 120x120 size. It neither renders nor
 * handles input, so other code has to read getStructureId. The id is null until it is set and
 * again after clear.
 */
package selnenor.vault.client.gui.framework.element;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.IPosition;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * A panel previewing a structure by its id (drawing the structure is the renderer's part).
 */
public class StructurePreviewElement<E extends StructurePreviewElement<E>> extends AbstractSpatialElement<E> {
	@Nullable
	private ResourceLocation structureId;

	public StructurePreviewElement(IPosition position) {
		super(Spatials.positionXYZ(position).size(120, 120));
	}

	/**
	 * Stores whatever it is given; passing null has the same effect as clear.
	 */
	public void setStructureId(ResourceLocation structureId) {
		this.structureId = structureId;
	}

	@Nullable
	public ResourceLocation getStructureId() {
		return this.structureId;
	}

	public void clear() {
		this.structureId = null;
	}
}
