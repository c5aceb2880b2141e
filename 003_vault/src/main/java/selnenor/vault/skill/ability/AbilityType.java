/*
 * Four ability categories, each fixed to a pendant index, with case-insensitive lookup by constant
 * name.
 */
package selnenor.vault.skill.ability;

import java.util.Optional;

public enum AbilityType {
    UTILITY(5),
    OFFENSIVE(3),
    POWERUP(2),
    ULTIMATE(1);

    private int pendantIndex;

    AbilityType(int pendantIndex) {
        this.pendantIndex = pendantIndex;
    }

    /**
     * Compares the text to every constant name ignoring case, so "utility" matches; null matches
     * nothing and gives false.
     */
    public static boolean matches(String value) {
        for (AbilityType t : values()) {
            if (t.name().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    public int getPendantIndex() {
        return pendantIndex;
    }

    /**
     * Uses the same scan as matches but returns the matching constant, or an empty Optional for
     * null or unknown text.
     */
    public static Optional<AbilityType> of(String value) {
        for (AbilityType t : values()) {
            if (t.name().equalsIgnoreCase(value)) {
                return Optional.of(t);
            }
        }
        return Optional.empty();
    }
}
