// Stand-in for Minecraft 1.18.2 with Forge: a text style (the formats applied).
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(EnumSet.noneOf(ChatFormatting.class));
    private final Set<ChatFormatting> formats;

    private Style(Set<ChatFormatting> formats) {
        this.formats = formats;
    }

    public Style m_131157_(ChatFormatting format) {
        Set<ChatFormatting> next = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        if (format.m_126661_()) next.removeIf(ChatFormatting::m_126661_);
        next.add(format);
        Style style = new Style(next);
        // The format goes into the set and the colour field is copied unchanged; Minecraft's Style
        // turns a colour format into its colour and RESET into the empty style.
        style.color = color;
        return style;
    }

    private TextColor color;

    /** With this colour (formats kept). */
    public Style m_131148_(TextColor color) {
        Style next = new Style(formats);
        next.color = color;
        return next;
    }

    /** With this RGB colour. */
    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    /** Bold or not. */
    public Style m_131136_(boolean bold) {
        Style next = new Style(formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats));
        if (bold) next.formats.add(ChatFormatting.BOLD); else next.formats.remove(ChatFormatting.BOLD);
        next.color = color;
        return next;
    }

    /** With this formatting added. */
    public Style m_131140_(ChatFormatting format) {
        return m_131157_(format);
    }

    /** applyTo: this style's formats and colour over the parent's. */
    public Style m_131146_(Style parent) {
        Style s = parent;
        for (ChatFormatting f : formats) s = s.m_131157_(f);
        return color == null ? s : s.m_131148_(color);
    }

    public TextColor m_131135_() {
        return color;
    }

    public Set<ChatFormatting> formats() {
        return formats;
    }

    public boolean m_131154_() {
        return formats.contains(ChatFormatting.BOLD);
    }
}
