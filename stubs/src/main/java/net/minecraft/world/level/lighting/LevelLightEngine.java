// Stand-in for Minecraft 1.18.2 with Forge: a level's light engine (light is not computed here).
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
