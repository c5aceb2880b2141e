/*
 * Lists the colour-blind modes, each with a display label, and lets a setting cycle through them.
 */
package selnenor.vault.client.render;

import java.util.Locale;

import javax.annotation.Nonnull;

import net.minecraft.util.StringRepresentable;

public enum ColorBlindMode implements StringRepresentable {
    NONE("None"),
    DEUTERANOPIA("Deuteranopia"),
    PROTANOPIA("Protanopia"),
    TRITANOPIA("Tritanopia");

    private final String displayName;

    ColorBlindMode(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Wraps from TRITANOPIA back to NONE.
     */
    public ColorBlindMode next() {
        final ColorBlindMode[] values = values();
        return values[(this.ordinal() + 1) % values.length];
    }

    @Override
    public @Nonnull String m_7912_() {
        // Gives the lowercase constant name, such as "deuteranopia"; Locale.ROOT keeps it
        // independent of the default locale.
        return this.name().toLowerCase(Locale.ROOT);
    }

    public String getDisplayName() {
        return displayName;
    }
}
