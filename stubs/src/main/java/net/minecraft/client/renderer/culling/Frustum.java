// Stand-in for Minecraft 1.18.2 with Forge: the camera's view volume (everything is in view here).
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    public boolean m_113029_(AABB box) {
        return true;
    }
}
