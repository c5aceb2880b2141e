package selnenor.vault.item.crystal.modifiers;

/**
 * The plain modifier list: each stack is given to the vault as it is.
 */
public class DefaultCrystalModifiers extends CrystalModifiers {
}
