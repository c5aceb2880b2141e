package selnenor.vault.core.world.generator.layout;

/**
 * A grid layout built from a fixed preset rather than the classic grid; generation treats it as
 * filled with bedrock around what the preset places.
 */
public abstract class ClassicPresetLayout extends VaultGridLayout {
}
