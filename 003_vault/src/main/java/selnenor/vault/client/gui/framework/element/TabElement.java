/*
 * Builds a tab from three atlas elements kept as children: a resting background, a selected
 * background and an icon. The constructor sizes the tab from the resting background and gives each
 * child a layout hook that offsets it by its parent. onLayout then lays out each child with the
 * tab as parent, so the children follow the tab. Render draws one background, chosen by the
 * selected flag, and then the icon over it. Only setSelected changes the flag; a click runs the
 * action and leaves it as it was.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.IPosition;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

/**
 * A side tab: a background with an icon on it, running its action when clicked. Made from an
 * icon alone, it draws the left-tab background, the selected one while selected.
 */
public class TabElement<E extends TabElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private final TextureAtlasElement<?> background;
	private final TextureAtlasElement<?> selectedBackground;
	private final TextureAtlasElement<?> icon;
	private final Runnable onClick;
	private boolean selected;

	public TabElement(IPosition position, TextureAtlasRegion icon, Runnable onClick) {
		// The icon is placed 5 px right and 6 px down from the tab's corner.
		this(position, new TextureAtlasElement<>(ScreenTextures.TAB_BACKGROUND_LEFT),
				new TextureAtlasElement<>(ScreenTextures.TAB_BACKGROUND_LEFT_SELECTED),
				new TextureAtlasElement<>(Spatials.positionXY(5, 6), icon), onClick);
	}

	public TabElement(IPosition position, TextureAtlasElement<?> background, TextureAtlasElement<?> icon, Runnable onClick) {
		// Passing the same element as both backgrounds means selecting the tab changes nothing
		// visible.
		this(position, background, background, icon, onClick);
	}

	private TabElement(IPosition position, TextureAtlasElement<?> background, TextureAtlasElement<?> selectedBackground,
			TextureAtlasElement<?> icon, Runnable onClick) {
		// Only the resting background sets the size; with the default left-tab sprites the
		// selected one is 32 px wide against the tab's 28.
		super(Spatials.positionXYZ(position).size(background.width(), background.height()));
		this.background = background;
		this.selectedBackground = selectedBackground;
		this.icon = icon;
		this.onClick = onClick;
		// The children sit relative to the tab wherever it is laid out.
		background.layout((screen, gui, parent, world) -> world.translateXY(parent));
		selectedBackground.layout((screen, gui, parent, world) -> world.translateXY(parent));
		icon.layout((screen, gui, parent, world) -> world.translateXY(parent));
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return this.selected;
	}

	@Override
	public void onLayout(ISpatial screen, ISpatial gui, ISpatial parent) {
		super.onLayout(screen, gui, parent);
		// Children are laid out after the tab itself, with the tab as their parent, so their hooks
		// translate by the tab's own position.
		this.background.onLayout(screen, gui, this);
		this.selectedBackground.onLayout(screen, gui, this);
		this.icon.onLayout(screen, gui, this);
	}

	@Override
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		// selected is not changed here; the action has to call setSelected for the tab to look
		// selected.
		this.onClick.run();
		return true;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		(this.selected ? this.selectedBackground : this.background).render(renderer, poseStack, mouseX, mouseY, partialTick);
		this.icon.render(renderer, poseStack, mouseX, mouseY, partialTick);
	}
}
