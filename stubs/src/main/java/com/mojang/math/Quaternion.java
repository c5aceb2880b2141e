// Stand-in for Minecraft 1.18.2 with Forge: a rotation (kept, not applied).
package com.mojang.math;

public class Quaternion {
    private float angleDegrees;

    public Quaternion(float angleDegrees) {
        this.angleDegrees = angleDegrees;
    }

    public Quaternion(Quaternion other) {
        this(other.angleDegrees);
    }

    public void m_80148_(Quaternion other) {
        angleDegrees += other.angleDegrees;
    }

    /** A rotation from angles in radians about x, y and z (kept as the y angle only). */
    public static Quaternion m_175228_(float x, float y, float z) {
        return new Quaternion((float) Math.toDegrees(y));
    }

    public float angleDegrees() {
        return angleDegrees;
    }
}
