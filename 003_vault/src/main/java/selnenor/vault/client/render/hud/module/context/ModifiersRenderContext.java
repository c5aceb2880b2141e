/*
 * Holds the modifier map and grid layout numbers for one modifier HUD render pass, on top of the
 * shared module render context, and answers grid questions from them. Position lookups, row counts
 * and per-row counts use the maxElementsPerRow given at construction. Total width and height
 * instead use the columns, size and spacing of the global VAULT_MODIFIER_OVERLAY config, scaled by
 * the render scale. Every answer is computed on demand from the map as it stands at call time.
 */
package selnenor.vault.client.render.hud.module.context;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.render.hud.module.InventoryHudModule;
import selnenor.vault.config.VaultModifierOverlayConfig;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;
import selnenor.vault.init.ModConfigs;

import java.util.Map;

/**
 * Specialized context for modifier module rendering
 */
public class ModifiersRenderContext extends ModuleRenderContext {

    /**
     * Grid order follows this map's iteration order; the field holds the reference passed to the
     * constructor.
     */
    private final Map<VaultModifier<?>, Integer> modifiers;
    private final int maxElementsPerRow;
    private final int elementXSpacing;
    private final int elementYSpacing;

    public ModifiersRenderContext(InventoryHudModule<?> module, float renderScale, int screenWidth,
            int screenHeight, double mouseX, double mouseY, boolean editing,
            boolean selected, PoseStack poseStack, float partialTicks,
            Map<VaultModifier<?>, Integer> modifierElements, int maxElementsPerRow,
            int elementXSpacing, int elementYSpacing) {
        super(module, renderScale, screenWidth, screenHeight, mouseX, mouseY, editing,
                selected, poseStack, partialTicks);
        this.modifiers = modifierElements;
        this.maxElementsPerRow = maxElementsPerRow;
        this.elementXSpacing = elementXSpacing;
        this.elementYSpacing = elementYSpacing;
    }

    public Map<VaultModifier<?>, Integer> getModifiers() {
        return modifiers;
    }

    public int getMaxElementsPerRow() {
        return maxElementsPerRow;
    }

    public int getElementXSpacing() {
        return elementXSpacing;
    }
    
    public int getElementYSpacing() {
        return elementYSpacing;
    }
    
    /**
     * Calculate total width of the modifiers grid
     */
    public int calculateTotalWidth() {
        VaultModifierOverlayConfig config = ModConfigs.VAULT_MODIFIER_OVERLAY;
        // Width always spans config.columns cells, whatever the modifier count, minus one trailing
        // gap, and each part is truncated separately: size 16, spacingX 2, 5 columns and scale 1
        // give 90 - 2 = 88.
        return (int)((config.size + config.spacingX) * config.columns * getRenderScale()) - (int)(config.spacingX * getRenderScale());
    }

    /**
     * Calculate total height of the modifiers grid
     */
    public int calculateTotalHeight() {
        VaultModifierOverlayConfig config = ModConfigs.VAULT_MODIFIER_OVERLAY;
        // Ceiling division: 7 modifiers in 5 columns give (7 + 4) / 5 = 2 rows. An empty map gives
        // 0 rows, so the result is the negated scaled gap, for example -2.
        int rows = (getModifiers().size() + config.columns - 1) / config.columns;
        return (int)((config.size + config.spacingY) * rows * getRenderScale()) - (int)(config.spacingY * getRenderScale());
    }
    
    /**
     * Get the element at a specific grid position
     */
    public Map.Entry<VaultModifier<?>, Integer> getElementAt(int x, int y) {
        // Row-major index: with 4 per row, (x=1, y=2) gives 2*4+1 = 9. Each in-range lookup copies
        // the entry set to an array, so the cost grows with the map size.
        int elementIndex = y * maxElementsPerRow + x;
        if (elementIndex >= 0 && elementIndex < modifiers.size()) {
            Map.Entry<?, ?>[] entries = modifiers.entrySet().toArray(new Map.Entry[0]);
            //noinspection unchecked
            return (Map.Entry<VaultModifier<?>, Integer>) entries[elementIndex];
        }
        return null;
    }
    
    /**
     * Check if a position in the grid contains an element
     */
    public boolean hasElementAt(int x, int y) {
        return getElementAt(x, y) != null;
    }
    
    /**
     * Get the number of grid rows
     */
    public int getRowCount() {
        // 7 modifiers at 4 per row give ceil(1.75) = 2; an empty map gives 0.
        return (int)Math.ceil((double)modifiers.size() / maxElementsPerRow);
    }
    
    /**
     * Get the number of elements in a specific row
     */
    public int getElementsInRow(int row) {
        int startIndex = row * maxElementsPerRow;
        int remainingElements = modifiers.size() - startIndex;
        // Clamped to 0..maxElementsPerRow: with 7 elements and 4 per row, row 0 gives 4, row 1
        // gives 3, and row 2 gives 0 instead of -1.
        return Math.min(maxElementsPerRow, Math.max(0, remainingElements));
    }
}
