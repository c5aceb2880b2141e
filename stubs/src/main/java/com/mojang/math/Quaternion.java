// Stand-in for Minecraft 1.18.2 with Forge: a rotation (kept, not applied).
package com.mojang.math;

public class Quaternion {
    private final float angleDegrees;

    public Quaternion(float angleDegrees) {
        this.angleDegrees = angleDegrees;
    }

    public float angleDegrees() {
        return angleDegrees;
    }
}
