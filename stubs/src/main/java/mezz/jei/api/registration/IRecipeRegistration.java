// Stand-in for the JEI API: where a plugin adds its recipes.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;

public interface IRecipeRegistration {
    IVanillaRecipeFactory getVanillaRecipeFactory();

    void addRecipes(String recipeType, List<?> recipes);
}
