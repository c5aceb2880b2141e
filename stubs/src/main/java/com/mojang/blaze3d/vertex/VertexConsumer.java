// Stand-in for Minecraft 1.18.2 with Forge: receives vertices; the stand-in's consumers only count them.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_7122_(int u, int v);

    VertexConsumer m_7120_(int u, int v);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();

    void m_142461_(int red, int green, int blue, int alpha);

    void m_141991_();

    default void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha,
            float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
        m_5483_(x, y, z);
        m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
        m_7421_(u, v);
        m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
        m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF);
        m_5601_(normalX, normalY, normalZ);
        m_5752_();
    }

    /** The colour as one ARGB int. */
    default VertexConsumer m_193479_(int argb) {
        return m_6122_(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    default VertexConsumer m_86008_(int overlay) {
        return m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    default VertexConsumer m_85969_(int light) {
        return m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF);
    }

    /** The matrix is not applied: nothing is drawn. */
    default VertexConsumer m_85982_(Matrix4f matrix, float x, float y, float z) {
        return m_5483_(x, y, z);
    }

    default VertexConsumer m_85977_(Matrix3f matrix, float x, float y, float z) {
        // The matrix is ignored here too, whereas the game multiplies the normal by it before
        // passing it on.
        return m_5601_(x, y, z);
    }
}
