// Stand-in for the JEI API: the recipe types that JEI shows.
package mezz.jei.api.constants;

public final class RecipeTypes {
    public static final String ANVIL = "minecraft:anvil";

    private RecipeTypes() {
    }
}
