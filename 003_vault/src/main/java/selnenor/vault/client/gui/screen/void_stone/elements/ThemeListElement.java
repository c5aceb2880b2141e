/*
 * The theme map's entries are snapshotted once at construction, so row i always stands for the
 * i-th entry. Clicking and drawing share visibleRows, which caps the rows at both the theme count
 * and the number of 12-px rows that fit the height.
 */
package selnenor.vault.client.gui.screen.void_stone.elements;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * The themes by name, one 12-px row each in the map's order (rows past the bottom are not shown);
 * clicking a row selects its theme.
 */
public class ThemeListElement extends AbstractSpatialElement<ThemeListElement> implements IRenderedElement {
	private static final int ROW = 12;
	private final List<Map.Entry<ResourceLocation, String>> themes;
	private final Consumer<ResourceLocation> onSelect;

	public ThemeListElement(ISpatial spatial, Map<ResourceLocation, String> themes, Consumer<ResourceLocation> onSelect) {
		super(spatial);
		this.themes = List.copyOf(themes.entrySet());
		this.onSelect = onSelect;
	}

	private int visibleRows() {
		return Math.min(this.themes.size(), this.height() / ROW);
	}

	@Override
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		// Row under the cursor; e.g. a click 30 px below the top gives 30 / 12 = 2, the third
		// theme.
		int row = (int) (mouseY - this.y()) / ROW;
		// Rows past the list or past the visible height return false, so they select nothing.
		if (row >= this.visibleRows()) {
			return false;
		}
		this.onSelect.accept(this.themes.get(row).getKey());
		return true;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		for (int row = 0; row < this.visibleRows(); row++) {
			int y = this.y() + row * ROW;
			boolean hovered = mouseX >= this.x() && mouseX < this.x() + this.width() && mouseY >= y && mouseY < y + ROW;
			// Text is inset 2 px, and the hovered row is drawn in the lighter colour.
			Minecraft.m_91087_().f_91062_.m_92883_(poseStack, this.themes.get(row).getValue(), this.x() + 2, y + 2, hovered ? 0xFFFFA0 : 0x404040);
		}
	}
}
