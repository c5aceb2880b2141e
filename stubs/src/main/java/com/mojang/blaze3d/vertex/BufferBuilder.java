// Stand-in for Minecraft 1.18.2 with Forge: builds vertices for drawing (nothing is drawn; vertices are counted).
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertices = 0;
    }

    /** Vertices ended since the last begin. */
    public int vertices() {
        return vertices;
    }

    public VertexConsumer m_5483_(double x, double y, double z) { return this; }
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
    public VertexConsumer m_7421_(float u, float v) { return this; }
    public VertexConsumer m_7122_(int u, int v) { return this; }
    public VertexConsumer m_7120_(int u, int v) { return this; }
    public VertexConsumer m_5601_(float x, float y, float z) { return this; }
    public void m_5752_() { vertices++; }
    public void m_142461_(int red, int green, int blue, int alpha) { }
    public void m_141991_() { }
}
