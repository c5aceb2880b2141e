// Stand-in for Minecraft 1.18.2 with Forge: math helpers.
package net.minecraft.util;

public class Mth {
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    public static int m_14167_(float value) {
        return (int) Math.ceil(value);
    }

    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static int m_14143_(float value) {
        return (int) Math.floor(value);
    }
}
