/*
 * Draws an optional background sprite over the whole element, then the supplied stack, read fresh
 * every frame, through ScalableItemElement. The scale fits the item to the element's shorter side,
 * and the item is centred on the longer one.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.IPosition;
import selnenor.vault.client.gui.framework.spatial.spi.ISize;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;

/**
 * A gear stack's model drawn as large as fits the element, centred, over an optional background.
 */
public class GearModelPreviewElement<E extends GearModelPreviewElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final Supplier<ItemStack> stack;
	@Nullable
	private final TextureAtlasRegion background;

	public GearModelPreviewElement(IPosition position, ISize size, Supplier<ItemStack> stack, @Nullable TextureAtlasRegion background) {
		super(Spatials.positionXYZ(position).size(size));
		this.stack = stack;
		this.background = background;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		// With a null background, only the item is drawn.
		if (this.background != null) {
			renderer.render(this.background, poseStack, this.worldSpatial);
		}
		// An item is drawn 16 pixels wide: scaled to the element's smaller side.
		float scale = Math.min(this.width(), this.height()) / 16.0F;
		// Example: a 40x32 element gives a scale of 2.0, so the item covers 32 px and is offset
		// (40 - 32) / 2 = 4 px right and 0 px down. The cast truncates, so a fractional scale can
		// leave the item a pixel off centre.
		int drawn = (int) (16 * scale);
		// Decoration is off, so no count or damage bar is drawn over the model.
		ScalableItemElement.renderItemStack(this.stack.get(), this.x() + (this.width() - drawn) / 2, this.y() + (this.height() - drawn) / 2, scale, false);
	}
}
