/*
 * Supplies the void stone forge's gear recipes from one exposed list, passing the VOID_STONE type
 * to the generic forge recipe config. reset empties the list in place rather than replacing it,
 * because the field is final.
 */
package selnenor.vault.config.recipe;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.entry.recipe.ConfigGearRecipe;
import selnenor.vault.gear.crafting.recipe.GearForgeRecipe;

import java.util.ArrayList;
import java.util.List;

public class VoidStoneRecipesConfig extends ForgeRecipesConfig<ConfigGearRecipe, GearForgeRecipe> {
	@Expose
	private final List<ConfigGearRecipe> voidStoneGearRecipes = new ArrayList<>();
	
	public VoidStoneRecipesConfig() {
		super(ForgeRecipeType.VOID_STONE);
	}
	
	@Override
	public List<ConfigGearRecipe> getConfigRecipes() {
		return this.voidStoneGearRecipes;
	}
	
	@Override
	protected void reset() {
		this.voidStoneGearRecipes.clear();
	}
}
