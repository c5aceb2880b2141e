package selnenor.vault.entity.entity.elite;

/**
 * An elite mob that the vault's mob modifiers and effects like immortality leave alone.
 */
public interface EliteModifierImmunity {
}
