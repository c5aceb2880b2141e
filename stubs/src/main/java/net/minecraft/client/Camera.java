// Stand-in for Minecraft 1.18.2 with Forge: the client camera (at the local player's eyes, set by standin.Host each frame).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private float xRot, yRot;

    public com.mojang.math.Quaternion m_90591_() {
        return new com.mojang.math.Quaternion(yRot);
    }

    public float m_90589_() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }

    /** standin.Host turns the camera as the local player looks each frame. */
    public void setRotation(float xRot, float yRot) {
        this.xRot = xRot;
        this.yRot = yRot;
    }

    public Vec3 m_90583_() {
        return position;
    }

    /** standin.Host puts the camera at the local player's eyes each frame. */
    public void setPosition(Vec3 position) {
        this.position = position;
    }
}
