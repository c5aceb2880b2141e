/*
 * Lists the gateway opening animations, each with a lowercase serialized name and a display label,
 * and supports stepping to the next one and case-insensitive lookup by name.
 */
package selnenor.gateways.util;

import java.util.Locale;

public enum GatewayOpenAnimation {
    INSTANT("instant", "Instant"),
    FADE("fade", "Fade"),
    SHRINK("shrink", "Shrink"),
    SLIDE_DOWN("slide_down", "Slide Down"),
    FALLAWAY("fallaway", "Fallaway"),
    RIPPLE("ripple", "Ripple");

    /**
     * values() returns a new array on every call, so one copy is kept for next() and byName().
     */
    private static final GatewayOpenAnimation[] VALUES = values();

    private final String serializedName;
    private final String displayName;

    GatewayOpenAnimation(String serializedName, String displayName) {
        this.serializedName = serializedName;
        this.displayName = displayName;
    }

    public String getSerializedName() {
        return this.serializedName;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public GatewayOpenAnimation next() {
        // Wraps after the last constant: RIPPLE has ordinal 5, and (5 + 1) % 6 = 0 gives INSTANT.
        return VALUES[(this.ordinal() + 1) % VALUES.length];
    }

    public static GatewayOpenAnimation byName(String name) {
        // Locale.ROOT keeps lowercasing independent of the default locale, so "SLIDE_DOWN" finds
        // SLIDE_DOWN. Unknown names return INSTANT, and a null name throws a NullPointerException.
        String normalized = name.toLowerCase(Locale.ROOT);
        for (GatewayOpenAnimation animation : VALUES) {
            if (animation.serializedName.equals(normalized)) {
                return animation;
            }
        }
        return INSTANT;
    }
}
