/*
 * Holds the companion trail dye recipe serializer, named when the nested class loads, and the
 * fixed list of anvil recipes. registerSerializers passes that serializer to whatever registry
 * event it is given.
 */
package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.recipe.CompanionTrailDyeRecipe;
import selnenor.vault.recipe.anvil.EtchingAnvilRecipe;
import selnenor.vault.recipe.anvil.GodTokenAnvilRecipe;
import selnenor.vault.recipe.anvil.VanillaAnvilRecipe;

import java.util.List;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleRecipeSerializer;
import net.minecraftforge.event.RegistryEvent;

/**
 * The recipe serializers (registered with the serializer registry) and the anvil recipes, tried
 * in order.
 */
public class ModRecipes {
	/**
	 * An immutable list, so its order is fixed: etching recipes are tried before god token
	 * recipes.
	 */
	public static final List<VanillaAnvilRecipe> ANVIL = List.of(new EtchingAnvilRecipe(), new GodTokenAnvilRecipe());

	public static void registerSerializers(RegistryEvent.Register<RecipeSerializer<?>> event) {
		event.getRegistry().register(Serializer.COMPANION_TRAIL_DYE);
	}

	public static class Serializer {
		/**
		 * The serializer builds each recipe from its id through the CompanionTrailDyeRecipe
		 * constructor.
		 */
		public static final SimpleRecipeSerializer<CompanionTrailDyeRecipe> COMPANION_TRAIL_DYE = serializer("companion_trail_dye", new SimpleRecipeSerializer<>(CompanionTrailDyeRecipe::new));

		/**
		 * Sets the name before returning, because registerSerializers passes no name of its own.
		 */
		private static <T extends RecipeSerializer<?>> T serializer(String name, T serializer) {
			serializer.setRegistryName(VaultMod.id(name));
			return serializer;
		}
	}
}
