/*
 * Names each gateway look, pairing a lowercase serialized key with a display label and a default
 * packed color; next steps through the constants in declaration order, and byName turns a stored
 * key back into a constant, ignoring case.
 */
package selnenor.gateways.util;

import java.util.Locale;

public enum GatewayVisualStyle {
    MAGIC("magic", "Magic", 0x47eaff),
    SLIM("slim", "Slim", 0xffffff),
    LASER("laser", "Laser", 0x8bfff9),
    BEAM("beam", "Beam", 0x8bfff9),
    REDSTONE("redstone", "Redstone", 0xff2a1f),
    VOID("void", "Void", 0x3b1c75),
    PULSE("pulse", "Pulse", 0x47eaff);

    /**
     * Cached once because values() builds a fresh array on every call.
     */
    private static final GatewayVisualStyle[] VALUES = values();

    private final String serializedName;
    private final String displayName;
    private final int defaultColor;

    GatewayVisualStyle(String serializedName, String displayName, int defaultColor) {
        this.serializedName = serializedName;
        this.displayName = displayName;
        this.defaultColor = defaultColor;
    }

    public String getSerializedName() {
        return serializedName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    /**
     * Wraps past the last constant: PULSE is ordinal 6, (6 + 1) % 7 = 0, giving MAGIC.
     */
    public GatewayVisualStyle next() {
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public static GatewayVisualStyle byName(String name) {
        // Locale.ROOT keeps the lowercasing independent of the default locale; a null name throws
        // NullPointerException here.
        String normalized = name.toLowerCase(Locale.ROOT);
        for (GatewayVisualStyle style : VALUES) {
            if (style.serializedName.equals(normalized)) {
                return style;
            }
        }

        // Legacy style names and unknown names all fall back to MAGIC
        return switch (normalized) {
            case "classic", "arcane", "emerald", "rose", "gold", "crimson", "frost", "sunset", "love" -> MAGIC;
            default -> MAGIC;
        };
    }
}
