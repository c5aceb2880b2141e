// Stand-in for Minecraft 1.18.2 with Forge: a block that can hold water (its state keeps the waterlogged property).
package net.minecraft.world.level.block;

public interface SimpleWaterloggedBlock {
}
