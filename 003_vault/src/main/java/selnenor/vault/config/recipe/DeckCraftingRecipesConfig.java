package selnenor.vault.config.recipe;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.entry.recipe.ConfigDeckRecipe;
import selnenor.vault.gear.crafting.recipe.DeckForgeRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * The card deck forge's recipes, "recipes/deck", and the research a discovered recipe also needs.
 */
public class DeckCraftingRecipesConfig extends ForgeRecipesConfig<ConfigDeckRecipe, DeckForgeRecipe> {
	@Expose private final List<ConfigDeckRecipe> deckRecipes = new ArrayList<>();
	@Expose private String deckResearchName = "card_decks";

	public DeckCraftingRecipesConfig() {
		super(ForgeRecipeType.DECK);
	}

	@Override
	public List<ConfigDeckRecipe> getConfigRecipes() {
		return this.deckRecipes;
	}

	public Optional<ConfigDeckRecipe> getConfigRecipe(ResourceLocation id) {
		return this.deckRecipes.stream().filter(recipe -> recipe.getId().equals(id)).findFirst();
	}

	public String getDeckResearchName() {
		return this.deckResearchName;
	}

	@Override
	protected void reset() {
		// Starts empty; the recipes come from the config file.
		this.deckRecipes.clear();
	}
}
