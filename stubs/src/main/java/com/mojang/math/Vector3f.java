// Stand-in for Minecraft 1.18.2 with Forge: a float vector.
package com.mojang.math;

public class Vector3f {
    public static final Vector3f f_122224_ = new Vector3f(0.0F, -1.0F, 0.0F);
    public static final Vector3f f_122225_ = new Vector3f(0.0F, 1.0F, 0.0F);
    public static final Vector3f f_122227_ = new Vector3f(0.0F, 0.0F, 1.0F);

    public final float x;
    public final float y;
    public final float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Quaternion m_122240_(float degrees) {
        return new Quaternion(degrees);
    }

    public Quaternion m_122270_(float radians) {
        return new Quaternion((float) Math.toDegrees(radians));
    }
}
