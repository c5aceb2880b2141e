/*
 * Lays out recipe outputs in a grid whose column count comes from the element's width, and maps
 * clicks back onto the same grid. The recipes supplier is read only by refreshElements, which
 * snapshots the list into shown; render and clicks both use that snapshot, so nothing appears
 * until refreshElements has been called. canCraft is tested for every recipe on every frame and
 * again on a click, and that answer is passed to onSelect together with the chosen recipe.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;
import selnenor.vault.gear.crafting.recipe.VaultForgeRecipe;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;

/**
 * A grid of recipe outputs, one 18-px cell each, row by row. Clicking a cell selects its recipe
 * and reports it with whether it can be crafted now; recipes that cannot are drawn disabled.
 */
public class CraftingSelectorElement<E extends CraftingSelectorElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	private static final int CELL = 18;
	private final Supplier<List<VaultForgeRecipe>> recipes;
	private final Predicate<VaultForgeRecipe> canCraft;
	private final BiConsumer<VaultForgeRecipe, Boolean> onSelect;
	/**
	 * Empty until the first refresh.
	 */
	private List<VaultForgeRecipe> shown = List.of();
	private VaultForgeRecipe selected;

	public CraftingSelectorElement(ISpatial spatial, Supplier<List<VaultForgeRecipe>> recipes, Predicate<VaultForgeRecipe> canCraft,
			BiConsumer<VaultForgeRecipe, Boolean> onSelect) {
		super(spatial);
		this.recipes = recipes;
		this.canCraft = canCraft;
		this.onSelect = onSelect;
	}

	/** Reads the recipe list again; a selected recipe no longer listed is dropped. */
	public void refreshElements() {
		// List.copyOf makes an unmodifiable copy, so later changes to the supplier's list do not
		// reach the grid until the next refresh; it throws if the list holds a null.
		this.shown = List.copyOf(this.recipes.get());
		if (this.selected != null && !this.shown.contains(this.selected)) {
			this.selected = null;
		}
	}

	/**
	 * Only drops the stored selection; onSelect is not called.
	 */
	public void clearSelection() {
		this.selected = null;
	}

	private int columns() {
		// A width under one cell still yields one column, which keeps the index math from dividing
		// by zero: width 40 gives 2 columns and width 10 gives 1.
		return Math.max(1, this.width() / CELL);
	}

	@Override
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		// The index is row times columns plus column. With 3 columns, a click 20 px right and 40
		// px down from the corner gives column 1 and row 2, so index 7. Each cast truncates toward
		// zero before the division.
		int index = (int) (mouseY - this.y()) / CELL * this.columns() + (int) (mouseX - this.x()) / CELL;
		// A click on an empty cell after the last recipe is unhandled and leaves the selection as
		// it was.
		if (index >= this.shown.size()) {
			return false;
		}
		this.selected = this.shown.get(index);
		this.onSelect.accept(this.selected, this.canCraft.test(this.selected));
		return true;
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		for (int i = 0; i < this.shown.size(); i++) {
			VaultForgeRecipe recipe = this.shown.get(i);
			// Recipe i goes to column i % columns and row i / columns; with 4 columns, recipe 5
			// sits 18 px right and 18 px down from the corner.
			int x = this.x() + i % this.columns() * CELL, y = this.y() + i / this.columns() * CELL;
			renderer.render(this.canCraft.test(recipe) ? ScreenTextures.INSET_ITEM_SLOT_BACKGROUND
					: ScreenTextures.INSET_DISABLED_ITEM_SLOT_BACKGROUND, poseStack, Spatials.positionXYZ(x, y, this.z()).size(CELL, CELL));
			// The output stack is drawn 1 px inside its 18-px cell.
			Minecraft.m_91087_().m_91291_().m_115203_(recipe.getOutput(), x + 1, y + 1);
		}
	}
}
