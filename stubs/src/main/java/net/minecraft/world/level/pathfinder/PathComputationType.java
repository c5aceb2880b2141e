// Stand-in for Minecraft 1.18.2 with Forge: how a mob looks for a path.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND,
    WATER,
    AIR
}
