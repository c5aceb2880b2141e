package selnenor.vault.client.data;

import selnenor.vault.config.recipe.ForgeRecipeType;
import selnenor.vault.gear.crafting.recipe.InscriptionForgeRecipe;
import selnenor.vault.gear.crafting.recipe.VaultForgeRecipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The forge recipes the server last sent the client, kept for the recipe screens.
 */
public class ClientForgeRecipesData {
	private static final List<VaultForgeRecipe> RECIPES = new ArrayList<>();

	/** Takes in the recipes a table's menu opener sent, in place of those known before. */
	public static void read(FriendlyByteBuf buffer) {
		RECIPES.clear();
		for (int i = buffer.m_130242_(); i > 0; i--) {
			RECIPES.add(InscriptionForgeRecipe.read(buffer));
		}
	}

	public static List<VaultForgeRecipe> getRecipes(Collection<ForgeRecipeType> types) {
		return RECIPES.stream().filter(recipe -> types.contains(recipe.getType())).toList();
	}
}
