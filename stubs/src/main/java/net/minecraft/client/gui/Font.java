// Stand-in for Minecraft 1.18.2 with Forge: text drawing (nothing is drawn; the strings of the current frame are kept; width counts 6 per character).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

public class Font {
    public final int f_92710_ = 9;
    /** The height of a line as the HUD code centres text with it. */
    public final int f_92713_ = 9;
    private final List<String> drawn = new ArrayList<>();

    public int m_92883_(PoseStack poseStack, String text, float x, float y, int color) {
        drawn.add(text);
        return (int) x + m_92895_(text);
    }

    public int m_92750_(PoseStack poseStack, String text, float x, float y, int color) {
        drawn.add(text);
        return (int) x + m_92895_(text);
    }

    public int m_92763_(PoseStack poseStack, net.minecraft.network.chat.Component text, float x, float y, int color) {
        // Styles on the component are dropped, so only its plain string is kept and measured. The
        // game draws each styled part.
        return m_92883_(poseStack, text.getString(), x, y, color);
    }

    public int m_92733_(net.minecraft.util.FormattedCharSequence text, float x, float y, int color, boolean shadow, com.mojang.math.Matrix4f matrix,
            net.minecraft.client.renderer.MultiBufferSource buffer, boolean seeThrough, int background, int light) {
        return m_92811_(text, x, y, color, shadow, matrix, buffer, seeThrough, background, light);
    }

    public int m_92811_(net.minecraft.util.FormattedCharSequence text, float x, float y, int color, boolean shadow, com.mojang.math.Matrix4f matrix,
            net.minecraft.client.renderer.MultiBufferSource buffer, boolean seeThrough, int background, int light) {
        drawn.add(text.text());
        return (int) x + m_92895_(text.text());
    }

    public int m_92841_(net.minecraft.network.chat.Component text, float x, float y, int color, boolean shadow, com.mojang.math.Matrix4f matrix,
            net.minecraft.client.renderer.MultiBufferSource buffer, boolean seeThrough, int background, int light) {
        drawn.add(text.getString());
        return (int) x + m_92852_(text);
    }

    public int m_92811_(String text, float x, float y, int color, boolean shadow, com.mojang.math.Matrix4f matrix,
            net.minecraft.client.renderer.MultiBufferSource buffer, boolean seeThrough, int background, int light) {
        drawn.add(text);
        return (int) x + m_92895_(text);
    }

    public int m_92852_(net.minecraft.network.chat.Component text) {
        return m_92895_(text.getString());
    }

    /**
     * Every character counts 6 here, § format codes included, so "§aHi" gives 24. The game
     * measures each glyph and skips format codes.
     */
    public int m_92895_(String text) {
        return text.length() * 6;
    }

    /** The strings drawn since the frame began. */
    public List<String> drawn() {
        return drawn;
    }

    public void beginFrame() {
        drawn.clear();
    }
}
