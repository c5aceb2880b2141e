/*
 * Draws a slot background, then the supplied stack centred with its decorations, then an optional
 * selection overlay on top. The disabled state is a supplier read on every call, so it can change
 * without touching the element. The selection flag lives in the element and is toggled only by
 * clicks.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;

/**
 * A slot that only shows a stack (no container slot behind it). A click selects it, another
 * click deselects it; a disabled slot shows its disabled texture and takes no clicks.
 */
public class SelectableFakeItemSlotElement<E extends SelectableFakeItemSlotElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final Supplier<ItemStack> itemStack;
	private final TextureAtlasRegion slotTexture;
	private final TextureAtlasRegion disabledSlotTexture;
	/**
	 * Protected so that subclasses can read the same live condition.
	 */
	protected final Supplier<Boolean> disabled;
	/** Drawn over a selected slot; subclasses without one mark the selection their own way. */
	@Nullable
	protected TextureAtlasRegion selectedTexture;
	/**
	 * Left as it is when the slot becomes disabled, so a disabled slot can still be drawn as
	 * selected.
	 */
	private boolean selected;

	public SelectableFakeItemSlotElement(ISpatial spatial, Supplier<ItemStack> itemStack, TextureAtlasRegion slotTexture, TextureAtlasRegion disabledSlotTexture, Supplier<Boolean> disabled) {
		super(spatial);
		this.itemStack = itemStack;
		this.slotTexture = slotTexture;
		this.disabledSlotTexture = disabledSlotTexture;
		this.disabled = disabled;
	}

	public TextureAtlasRegion getSlotTexture() {
		return this.isDisabled() ? this.disabledSlotTexture : this.slotTexture;
	}

	public ItemStack getDisplayStack() {
		ItemStack stack = this.itemStack.get();
		// A supplier that returns null is treated as the empty stack, so callers of this method
		// never see null.
		return stack == null ? ItemStack.f_41583_ : stack;
	}

	public boolean isDisabled() {
		return this.disabled.get();
	}

	public boolean isSelected() {
		return this.selected;
	}

	@Override
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		if (this.isDisabled()) {
			// Returning false leaves the click unhandled and the selection unchanged.
			return false;
		}
		this.selected = !this.selected;
		return true;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		renderer.render(this.getSlotTexture(), poseStack, this.worldSpatial);
		ItemStack stack = this.getDisplayStack();
		if (!stack.m_41619_()) {
			// At scale 1 an 18x18 slot puts the 16-px item 1 px in from each edge.
			ScalableItemElement.renderItemStack(stack, this.x() + (this.width() - 16) / 2, this.y() + (this.height() - 16) / 2, 1.0F, true);
		}
		// Drawn last so the overlay covers both the slot and the item.
		if (this.isSelected() && this.selectedTexture != null) {
			renderer.render(this.selectedTexture, poseStack, this.worldSpatial);
		}
	}
}
