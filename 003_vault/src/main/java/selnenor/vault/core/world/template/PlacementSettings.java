package selnenor.vault.core.world.template;

/**
 * How a template is placed.
 */
public class PlacementSettings {
}
