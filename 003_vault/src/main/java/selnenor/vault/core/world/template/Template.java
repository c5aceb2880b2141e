package selnenor.vault.core.world.template;

/**
 * A piece the vault generator can place: a room, tunnel or start room, or a reference to one.
 */
public abstract class Template {
}
