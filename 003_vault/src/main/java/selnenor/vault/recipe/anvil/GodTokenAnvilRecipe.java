/*
 * Anvil recipe that never applies: onSimpleCraft always returns false and onRegisterJEI adds
 * nothing.
 */
package selnenor.vault.recipe.anvil;

import mezz.jei.api.registration.IRecipeRegistration;

public class GodTokenAnvilRecipe extends VanillaAnvilRecipe {

    @Override
    public boolean onSimpleCraft(AnvilContext context) {
        return false;
    }

    @Override
    public void onRegisterJEI(IRecipeRegistration registry) {
    }

}
