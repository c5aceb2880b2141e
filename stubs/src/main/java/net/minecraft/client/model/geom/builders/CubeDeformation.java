// Stand-in for Minecraft 1.18.2 with Forge: how far model cubes are grown.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public CubeDeformation(float grow) {
    }
}
