package selnenor.vault.core.world.generator.layout;

/**
 * A vault laid out from the rooms its players voted for (architect vaults).
 */
public class ArchitectVaultLayout extends SpiralVaultLayout {
}
