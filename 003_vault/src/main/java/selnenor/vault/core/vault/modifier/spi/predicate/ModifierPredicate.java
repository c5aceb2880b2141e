package selnenor.vault.core.vault.modifier.spi.predicate;

/**
 * Decides which vault modifiers a thing is matched by; {@link #TRUE} matches every modifier.
 */
@FunctionalInterface
public interface ModifierPredicate {
    ModifierPredicate TRUE = modifier -> true;

    boolean test(Object modifier);
}
