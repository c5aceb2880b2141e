// Stand-in for Minecraft 1.18.2 with Forge: data shared by a group of spawned mobs.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
