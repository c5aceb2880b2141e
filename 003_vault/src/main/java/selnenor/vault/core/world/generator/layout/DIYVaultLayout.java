package selnenor.vault.core.world.generator.layout;

/**
 * A vault laid out from the rooms a player put in a DIY crystal.
 */
public class DIYVaultLayout extends SpiralVaultLayout {
}
