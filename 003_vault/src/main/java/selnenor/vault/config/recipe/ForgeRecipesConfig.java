/*
 * Base for configs whose entries each build one forge recipe. A subclass supplies the entry list
 * and a ForgeRecipeType, and the type alone sets the config name. Recipes are rebuilt from the
 * current entries on every call, so a change to the list shows in the next lookup.
 */
package selnenor.vault.config.recipe;

import selnenor.vault.config.Config;
import selnenor.vault.config.entry.recipe.ConfigGearRecipe;
import selnenor.vault.gear.crafting.recipe.VaultForgeRecipe;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Forge recipes of one type, as written in "recipes/<type>"; each config entry makes a recipe.
 */
public abstract class ForgeRecipesConfig<C extends ConfigGearRecipe, R extends VaultForgeRecipe> extends Config {
	private final ForgeRecipeType type;

	protected ForgeRecipesConfig(ForgeRecipeType type) {
		this.type = type;
	}

	public abstract List<C> getConfigRecipes();

	@Override
	public String getName() {
		// For example, DECK gives "recipes/deck". Locale.ROOT keeps the lowercasing the same under
		// any default locale.
		return "recipes/" + this.type.name().toLowerCase(Locale.ROOT);
	}

	@SuppressWarnings("unchecked")
	public List<R> getRecipes() {
		// The cast is not checked at runtime, so each subclass's entry type must make recipes of
		// that subclass's R.
		return this.getConfigRecipes().stream().map(c -> (R) c.makeRecipe()).toList();
	}

	public Optional<R> getRecipe(ResourceLocation id) {
		// Builds every recipe before filtering by id. With duplicate ids the first entry wins, and
		// an unknown id gives empty.
		return this.getRecipes().stream().filter(r -> r.getId().equals(id)).findFirst();
	}
}
