// Stand-in for Minecraft 1.18.2 with Forge: a 4-component vector (pose matrices carry no values here, so transforming keeps it).
package com.mojang.math;

public class Vector4f {
    private final float x, y, z, w;

    public Vector4f(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public void m_123607_(Matrix4f matrix) {
    }

    public float m_123601_() {
        return x;
    }

    public float m_123615_() {
        return y;
    }
}
