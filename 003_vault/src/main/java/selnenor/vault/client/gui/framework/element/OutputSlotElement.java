/*
 * Draws a result-slot background at its texture's own size, placed from the element's corner plus
 * the slot's offset rather than from the element's size. Adding 8 and subtracting half the texture
 * size centres it on a 16-px slot area: the 26x26 crafting result background starts 8 - 13 = -5 px
 * from the slot offset on each axis, overhanging it by 5 px on every side.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import net.minecraft.world.inventory.Slot;

/**
 * The (larger) background of a result slot, centred on the slot.
 */
public class OutputSlotElement<E extends OutputSlotElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final Slot slot;
	private final TextureAtlasRegion texture;

	public OutputSlotElement(ISpatial spatial, Slot slot, TextureAtlasRegion texture) {
		super(spatial);
		this.slot = slot;
		this.texture = texture;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		renderer.render(this.texture, poseStack, Spatials.positionXYZ(this.x() + this.slot.f_40220_ + 8 - this.texture.width() / 2,
				this.y() + this.slot.f_40221_ + 8 - this.texture.height() / 2, this.z()).size(this.texture.width(), this.texture.height()));
	}
}
