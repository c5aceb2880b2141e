package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import java.util.List;
import java.util.function.Function;

import net.minecraft.world.inventory.Slot;

/**
 * The 18x18 backgrounds of menu slots, each under its slot (slot positions count from the
 * element's place, which is the GUI window's when laid out there).
 */
public class SlotsElement<E extends SlotsElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final List<Slot> slots;
	private final Function<Slot, TextureAtlasRegion> texture;

	/** Every slot of the screen's menu, on the plain slot background. */
	public SlotsElement(AbstractElementContainerScreen<?> screen) {
		this(Spatials.zero(), screen.m_6262_().f_38839_, ScreenTextures.INSET_ITEM_SLOT_BACKGROUND);
	}

	public SlotsElement(ISpatial spatial, List<Slot> slots, TextureAtlasRegion texture) {
		this(spatial, slots, slot -> texture);
	}

	public SlotsElement(ISpatial spatial, List<Slot> slots, Function<Slot, TextureAtlasRegion> texture) {
		super(spatial);
		this.slots = slots;
		this.texture = texture;
	}

	public List<Slot> getSlots() {
		return this.slots;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		for (Slot slot : this.slots) {
			renderer.render(this.texture.apply(slot), poseStack, Spatials.positionXYZ(this.x() + slot.f_40220_ - 1, this.y() + slot.f_40221_ - 1, this.z()).size(18, 18));
		}
	}
}
