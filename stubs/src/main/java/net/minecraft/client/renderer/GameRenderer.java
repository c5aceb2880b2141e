// Stand-in for Minecraft 1.18.2 with Forge: the client's game renderer (holds the camera only).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public static ShaderInstance m_172829_() {
        return null;
    }

    public static ShaderInstance m_172817_() {
        return null;
    }

    public static ShaderInstance m_172811_() {
        return null;
    }

    public Camera m_109153_() {
        return mainCamera;
    }
}
