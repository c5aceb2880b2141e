// Stand-in for Minecraft 1.18.2 with Forge: a text colour (RGB).
package net.minecraft.network.chat;

import javax.annotation.Nullable;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    /** Parses "#RRGGBB"; null when it is not one. */
    @Nullable
    public static TextColor m_131268_(String text) {
        try {
            return text.startsWith("#") ? m_131266_(Integer.parseInt(text.substring(1), 16)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The colour of a colour formatting; null for the others. */
    @Nullable
    public static TextColor m_131270_(net.minecraft.ChatFormatting format) {
        return format.m_126665_() == null ? null : m_131266_(format.m_126665_());
    }

    public int m_131265_() {
        return value;
    }

    public String m_131274_() {
        return String.format("#%06X", value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor c && c.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }
}
