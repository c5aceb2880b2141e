// Stand-in for Minecraft 1.18.2 with Forge: the client's level renderer (nothing is drawn).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.culling.Frustum;

public class LevelRenderer {
    /** The view volume the frame is culled with. */
    private Frustum cullingFrustum = new Frustum();
}
