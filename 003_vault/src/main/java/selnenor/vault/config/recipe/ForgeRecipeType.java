package selnenor.vault.config.recipe;

/**
 * The kinds of forge recipe, each from its own config.
 */
public enum ForgeRecipeType {
	GEAR, DECK, VOID_STONE, INSCRIPTION, OVERWORLD_INSCRIPTION
}
