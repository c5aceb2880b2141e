package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.IPosition;

import java.util.function.Supplier;

/**
 * A progress arrow, as large as its texture. The value is read each frame: 0 draws nothing, a
 * positive value that share of the arrow (from the left), a negative one the whole arrow dimmed
 * (the inputs make nothing).
 */
public class ProgressElement<E extends ProgressElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final TextureAtlasRegion texture;
	private final Supplier<Float> value;

	public ProgressElement(IPosition position, TextureAtlasRegion texture, Supplier<Float> value) {
		super(Spatials.positionXYZ(position).size(texture.width(), texture.height()));
		this.texture = texture;
		this.value = value;
	}

	public float getValue() {
		return this.value.get();
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		float progress = this.getValue();
		if (progress == 0.0F) {
			return;
		}
		int width = progress > 0.0F ? Math.round(this.width() * Math.min(progress, 1.0F)) : this.width();
		renderer.beginClipRegion(Spatials.positionXY(this.x(), this.y()).size(width, this.height()));
		renderer.render(this.texture, poseStack, this.worldSpatial);
		renderer.endClipRegion();
		if (progress < 0.0F) {
			renderer.renderColoredQuad(poseStack, 0x7F000000, this.x(), this.y(), this.z() + 1, this.width(), this.height());
		}
	}
}
