/*
 * Shows forge recipes for the inscription table split into tabs: a column of tab buttons to the
 * left of the window picks which ForgeRecipeType the crafting selector lists, and a structure
 * preview to the left shows the structure of a selected overworld inscription recipe. The selector
 * pulls its list through getVisibleRecipes, which filters the client recipe data for the tile's
 * supported types down to the selected tab's type. Switching tabs clears the selected recipe,
 * disables the craft button, hides the level input and refreshes both the selector and the
 * preview; selecting a recipe also refreshes the preview. The constructor adds the tabs and
 * preview before it refreshes the selector, so the first list already reflects the initial tab.
 */
package selnenor.vault.client.gui.screen.block;

import selnenor.vault.VaultMod;
import selnenor.vault.block.entity.InscriptionTableTileEntity;
import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.data.ClientForgeRecipesData;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.CraftingSelectorElement;
import selnenor.vault.client.gui.framework.element.StructurePreviewElement;
import selnenor.vault.client.gui.framework.element.TabElement;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.screen.block.base.ForgeRecipeContainerScreen;
import selnenor.vault.config.recipe.ForgeRecipeType;
import selnenor.vault.container.InscriptionTableContainer;
import selnenor.vault.gear.crafting.recipe.VaultForgeRecipe;
import selnenor.vault.init.ModTextureAtlases;
import selnenor.vault.item.OverworldInscriptionItem;
import selnenor.vault.util.function.ObservableSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InscriptionTableScreen extends ForgeRecipeContainerScreen<InscriptionTableTileEntity, InscriptionTableContainer> {

    /**
     * Negative x places the preview to the left of the window, because its layout offsets it by
     * the gui position.
     */
    private static final int PREVIEW_OFFSET_X = -130;
    private static final int PREVIEW_OFFSET_Y = 20;

    /**
     * The list index matches the TabType ordinal because tabs are added in values() order;
     * updateTabSelection depends on that pairing.
     */
    private final List<TabElement<?>> tabElements = new ArrayList<>();
    private TabType selectedTab = TabType.INSCRIPTION;
    private StructurePreviewElement<?> structurePreviewElement;

    public InscriptionTableScreen(InscriptionTableContainer container, Inventory inventory, Component title) {
        super(container, inventory, title, 173);
        this.addTabButtons();
        this.addStructurePreview();
        // This refresh runs after the tabs exist so the first list is filtered by the initial
        // INSCRIPTION tab.
        this.craftingSelectorElement.refreshElements();
    }

    private void addStructurePreview() {
        this.structurePreviewElement = new StructurePreviewElement<>(Spatials.positionXY(PREVIEW_OFFSET_X, PREVIEW_OFFSET_Y));
        this.structurePreviewElement.layout((screen, gui, parent, world) -> world.translateXY(gui));
        // The preview starts hidden and is shown only by updateStructurePreview.
        this.structurePreviewElement.setVisible(false);
        this.addElement(this.structurePreviewElement);
    }

    @Override
    @Nonnull
    protected CraftingSelectorElement<?> createCraftingSelector() {
        // A method reference rather than a fixed list, so each refresh re-reads selectedTab.
        return makeCraftingSelector(this::getVisibleRecipes, ObservableSupplier.empty());
    }

    private void addTabButtons() {
        int tabHeight = ScreenTextures.TAB_BACKGROUND_LEFT.height();
        int xOffset = -ScreenTextures.TAB_BACKGROUND_LEFT.width();
        int yOffset = 6;

        for (TabType tab : TabType.values()) {
            // Tabs sit flush against the window's left edge at negative tab width and stack
            // downward from y 6; with a tab height of 28, INSCRIPTION is at 6 and
            // OVERWORLD_INSCRIPTION at 34.
            TabElement<?> element = new TabElement<>(
                    Spatials.positionXY(xOffset, yOffset + tab.ordinal() * tabHeight),
                    TextureAtlasRegion.of(ModTextureAtlases.SCREEN, tab.getIcon()),
                    () -> this.onTabSelected(tab)
            );

            element.layout((screen, gui, parent, world) -> world.translateXY(gui));
            element.tooltip(() -> new TextComponent(tab.getDisplayName()));
            this.tabElements.add(this.addElement(element));
        }

        this.updateTabSelection();
    }

    private void onTabSelected(TabType tab) {
        // Reselecting the current tab does nothing, so an existing recipe selection survives the
        // click.
        if (Objects.equals(this.selectedTab, tab)) {
            return;
        }

        this.selectedTab = tab;
        this.updateTabSelection();
        // The recipe is cleared before the selector refreshes so the craft button and level input
        // never refer to a recipe from the other tab.
        this.selectedRecipe = null;
        if (this.craftButton != null) {
            this.craftButton.setDisabled(true);
        }
        this.setLevelInputVisible(false);

        if (this.craftingSelectorElement != null) {
            this.craftingSelectorElement.clearSelection();
            this.craftingSelectorElement.refreshElements();
        }

        this.updateStructurePreview();
    }

    @Override
    protected void onRecipeSelect(VaultForgeRecipe recipe, boolean canCraft) {
        super.onRecipeSelect(recipe, canCraft);
        this.updateStructurePreview();
    }

    private void updateStructurePreview() {
        // The null guard covers calls made before addStructurePreview has assigned the element,
        // such as a recipe selection during construction.
        if (this.structurePreviewElement == null) {
            return;
        }

        // The preview is shown only on the overworld tab, with a selected recipe whose output
        // passes the m_41619_ check negatively, is an OverworldInscriptionItem and yields a
        // structure id; every other path hides and clears it.
        if (this.selectedTab == TabType.OVERWORLD_INSCRIPTION && this.selectedRecipe != null) {
            ItemStack output = this.selectedRecipe.getOutput();
            if (!output.m_41619_() && output.m_41720_() instanceof OverworldInscriptionItem) {
                ResourceLocation structureId = OverworldInscriptionItem.getStructureId(output);
                if (structureId == null) {
                    this.structurePreviewElement.setVisible(false);
                    this.structurePreviewElement.clear();
                    return;
                }
                this.structurePreviewElement.setStructureId(structureId);
                this.structurePreviewElement.setVisible(true);
                return;
            }
        }

        this.structurePreviewElement.setVisible(false);
        this.structurePreviewElement.clear();
    }

    private void updateTabSelection() {
        TabType[] tabs = TabType.values();
        // The loop runs over the elements actually added, and tabs[i] pairs with element i by
        // ordinal.
        for (int i = 0; i < this.tabElements.size(); i++) {
            this.tabElements.get(i).setSelected(tabs[i] == this.selectedTab);
        }
    }

    private List<VaultForgeRecipe> getVisibleRecipes() {
        InscriptionTableTileEntity tile = this.m_6262_().getTile();
        if (tile == null) {
            return List.of();
        }

        // selectedTab is null only if this supplier runs during the superclass constructor, before
        // this class's field initializers; falling back to INSCRIPTION matches the initial tab.
        TabType tab = this.selectedTab != null ? this.selectedTab : TabType.INSCRIPTION;
        // Recipes are first limited to the tile's supported types, then to the one type of the
        // current tab.
        List<VaultForgeRecipe> recipes = ClientForgeRecipesData.getRecipes(tile.getSupportedRecipeTypes());
        return recipes.stream()
                .filter(recipe -> recipe.getType() == tab.getRecipeType())
                .toList();
    }

    private enum TabType {
        INSCRIPTION("Inscriptions", ForgeRecipeType.INSCRIPTION, VaultMod.id("gui/screen/tab_icon_inscription")),
        /**
         * Both tabs use the same icon resource and differ only in name and recipe type.
         */
        OVERWORLD_INSCRIPTION("Overworld Inscriptions", ForgeRecipeType.OVERWORLD_INSCRIPTION, VaultMod.id("gui/screen/tab_icon_inscription"));

        private final String displayName;
        private final ForgeRecipeType recipeType;
        private final ResourceLocation icon;

        TabType(String displayName, ForgeRecipeType recipeType, ResourceLocation icon) {
            this.displayName = displayName;
            this.recipeType = recipeType;
            this.icon = icon;
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public ForgeRecipeType getRecipeType() {
            return this.recipeType;
        }

        public ResourceLocation getIcon() {
            return this.icon;
        }
    }
}
