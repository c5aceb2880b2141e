// Stand-in for Minecraft 1.18.2 with Forge: a float vector.
package com.mojang.math;

public class Vector3f {
    public static final Vector3f f_122223_ = new Vector3f(1.0F, 0.0F, 0.0F);
    public static final Vector3f f_122224_ = new Vector3f(0.0F, -1.0F, 0.0F);
    public static final Vector3f f_122225_ = new Vector3f(0.0F, 1.0F, 0.0F);
    public static final Vector3f f_122227_ = new Vector3f(0.0F, 0.0F, 1.0F);

    public float x;
    public float y;
    public float z;

    public Vector3f() {
    }

    /** Scales to length 1; false for the zero vector. */
    public boolean m_122278_() {
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        if (length < 1.0E-5F) return false;
        m_122261_(1.0F / length);
        return true;
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_122239_() {
        return x;
    }

    public float m_122260_() {
        return y;
    }

    public float m_122269_() {
        return z;
    }

    /** Rotations are kept, not applied: the vector is left as it is. */
    public void m_122251_(Quaternion rotation) {
    }

    public void m_122261_(float factor) {
        x *= factor;
        y *= factor;
        z *= factor;
    }

    public void m_122272_(float dx, float dy, float dz) {
        x += dx;
        y += dy;
        z += dz;
    }

    /**
     * Only the angle is kept and this vector's own axis is ignored, where the game builds a
     * rotation about this vector.
     */
    public Quaternion m_122240_(float degrees) {
        return new Quaternion(degrees);
    }

    /**
     * As above, no axis is kept; the radians are stored as degrees.
     */
    public Quaternion m_122270_(float radians) {
        return new Quaternion((float) Math.toDegrees(radians));
    }
}
