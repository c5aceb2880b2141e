package selnenor.vault.core.vault.modifier.spi.predicate;

/**
 * Something that can be immune to vault modifiers: the modifiers its predicate matches do not
 * apply to it.
 */
public interface IModifierImmunity {
    ModifierPredicate getImmunity();

    void setImmunity(ModifierPredicate predicate);
}
