package selnenor.vault.config.recipe;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.entry.recipe.ConfigInscriptionRecipe;
import selnenor.vault.gear.crafting.recipe.InscriptionForgeRecipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The inscription table's recipes (inscriptions and overworld inscriptions), "recipes/inscription".
 */
public class InscriptionRecipesConfig extends ForgeRecipesConfig<ConfigInscriptionRecipe, InscriptionForgeRecipe> {
	@Expose
	private final List<ConfigInscriptionRecipe> inscriptionRecipes = new ArrayList<>();

	public InscriptionRecipesConfig() {
		super(ForgeRecipeType.INSCRIPTION);
	}

	@Override
	public List<ConfigInscriptionRecipe> getConfigRecipes() {
		return this.inscriptionRecipes;
	}

	@Override
	protected void reset() {
		// Starts empty; the recipes come from the config file.
		this.inscriptionRecipes.clear();
	}
}
