/*
 * The id-to-flag map is copied in insertion order, and scrollRows is the state that scrolling,
 * clicking and drawing share: all three map a cell to the index (row + scrollRows) * columns +
 * column. Columns and visible rows are recomputed from the current size on each call, with at
 * least one of each.
 */
package selnenor.vault.client.gui.screen.void_stone.elements;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Blocks as items in 18-px cells, row by row, each marked on or off (off drawn in a disabled
 * cell); clicking one asks the toggle, and its mark flips when the toggle accepts. The mouse wheel
 * scrolls by rows when there are more than fit.
 */
public class ScrollableItemListElement extends AbstractSpatialElement<ScrollableItemListElement> implements IRenderedElement {
	private static final int CELL = 18;
	private final Map<ResourceLocation, Boolean> entries;
	private final Predicate<ResourceLocation> onToggle;
	private int scrollRows;

	public ScrollableItemListElement(ISpatial spatial, Map<ResourceLocation, Boolean> entries, Predicate<ResourceLocation> onToggle) {
		super(spatial);
		// A LinkedHashMap copy keeps a fixed order, which the indices rely on, and toggles change
		// only this copy.
		this.entries = new LinkedHashMap<>(entries);
		this.onToggle = onToggle;
	}

	private int columns() {
		return Math.max(1, this.width() / CELL);
	}

	private int visibleRows() {
		return Math.max(1, this.height() / CELL);
	}

	/** Wheel down scrolls one row down, kept within the list. */
	@Override
	public boolean onMouseScrolled(double mouseX, double mouseY, double delta) {
		// Rounds up: 10 entries in 4 columns give 3 rows.
		int totalRows = (this.entries.size() + this.columns() - 1) / this.columns();
		// A positive delta moves one row up; the result is clamped to 0..totalRows - visibleRows,
		// or to 0 when all rows fit, e.g. 3 rows with 2 visible allows only 0 or 1.
		this.scrollRows = Math.max(0, Math.min(totalRows - this.visibleRows(), this.scrollRows - (int) Math.signum(delta)));
		return true;
	}

	@Override
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		// E.g. with 4 columns and scrollRows 1, a click 20 px right of and 5 px below the corner
		// gives (0 + 1) * 4 + 1 = 5.
		int index = ((int) (mouseY - this.y()) / CELL + this.scrollRows) * this.columns() + (int) (mouseX - this.x()) / CELL;
		if (index >= this.entries.size()) {
			return false;
		}
		ResourceLocation id = List.copyOf(this.entries.keySet()).get(index);
		if (this.onToggle.test(id)) {
			this.entries.put(id, !this.entries.get(id));
		}
		return true;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		List<Map.Entry<ResourceLocation, Boolean>> shown = List.copyOf(this.entries.entrySet());
		int first = this.scrollRows * this.columns();
		// Draws only the visible window of visibleRows * columns entries, starting at the top
		// scrolled row.
		for (int i = first; i < Math.min(shown.size(), first + this.visibleRows() * this.columns()); i++) {
			int x = this.x() + (i - first) % this.columns() * CELL, y = this.y() + (i - first) / this.columns() * CELL;
			renderer.render(shown.get(i).getValue() ? ScreenTextures.INSET_DISABLED_ITEM_SLOT_BACKGROUND : ScreenTextures.INSET_ITEM_SLOT_BACKGROUND,
					poseStack, Spatials.positionXYZ(x, y, this.z()).size(CELL, CELL));
			Item item = ForgeRegistries.ITEMS.getValue(shown.get(i).getKey());
			if (item != null) {
				// Offset 1 px to centre the 16-px item in the 18-px cell.
				Minecraft.m_91087_().m_91291_().m_115203_(new ItemStack(item), x + 1, y + 1);
			}
		}
	}
}
