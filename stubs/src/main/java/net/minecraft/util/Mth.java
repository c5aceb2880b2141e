// Stand-in for Minecraft 1.18.2 with Forge: maths helpers.
package net.minecraft.util;

import java.util.Random;

public class Mth {
    /** hsvToRgb: hue, saturation and value (0..1) to a packed RGB colour. */
    public static int m_14169_(float hue, float saturation, float value) {
        return java.awt.Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /**
     * Exact Math.sin here, where the game reads a table of 65536 sampled values, so results can
     * differ slightly; m_14089_ does the same with cosine.
     */
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** A random float between min and max. */
    public static float m_14068_(Random random, float min, float max) {
        return min >= max ? min : random.nextFloat() * (max - min) + min;
    }

    /** A random UUID. */
    public static java.util.UUID m_14002_() {
        return java.util.UUID.randomUUID();
    }

    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }
}
