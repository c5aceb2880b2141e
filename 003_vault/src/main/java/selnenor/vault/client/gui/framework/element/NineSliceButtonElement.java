/*
 * Draws a stretchable button texture over the whole element, switching to the hover texture while
 * the mouse is inside, and optionally a label on top. The label is a supplier read every frame, so
 * its text can change without rebuilding the button. The label and its style are set together
 * through label, which returns the element for chaining. Clicks always run the action and are
 * reported handled; there is no disabled state.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.NineSlice;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * A button stretched over the element (its hover texture under the mouse), with an optional label
 * inside; a click runs its action.
 */
public class NineSliceButtonElement<E extends NineSliceButtonElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final NineSlice.ButtonTextures textures;
	private final Runnable onClick;
	/**
	 * Null until label is called, and render skips the label while it is.
	 */
	private Supplier<Component> label;
	private LabelTextStyle labelStyle;

	public NineSliceButtonElement(ISpatial spatial, NineSlice.ButtonTextures textures, Runnable onClick) {
		super(spatial);
		this.textures = textures;
		this.onClick = onClick;
	}

	@SuppressWarnings("unchecked")
	public E label(Supplier<Component> label, LabelTextStyle.Builder style) {
		this.label = label;
		this.labelStyle = style.build();
		// The unchecked cast relies on E being this element's own class, as the self-referencing
		// type bound intends.
		return (E) this;
	}

	@Override
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		this.onClick.run();
		return true;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		renderer.render(this.contains(mouseX, mouseY) ? this.textures.hover() : this.textures.button(), poseStack, this.worldSpatial);
		// The label is drawn at z + 1 so it lies above the button texture; (height - 8) / 2 puts
		// it 6 px down on a 20-px button.
		if (this.label != null) {
			// The label is centred vertically on the button.
			this.labelStyle.textBorder().render(renderer, poseStack, this.label.get(), this.labelStyle.textWrap(), this.labelStyle.textAlign(),
					this.x(), this.y() + (this.height() - 8) / 2, this.z() + 1, this.width());
		}
	}
}
