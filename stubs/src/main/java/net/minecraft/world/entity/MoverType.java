// Stand-in for Minecraft 1.18.2 with Forge: what moves an entity.
package net.minecraft.world.entity;

public enum MoverType {
    SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER
}
