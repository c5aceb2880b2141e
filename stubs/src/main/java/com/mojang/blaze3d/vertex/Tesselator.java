// Stand-in for Minecraft 1.18.2 with Forge: the shared vertex buffer (drawing does nothing).
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    private int batches;

    public void m_85914_() {
        batches++;
    }

    /** Batches ended (drawn in the game) so far. */
    public int batches() {
        return batches;
    }
}
