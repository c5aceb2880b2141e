// Stand-in for Minecraft 1.18.2 with Forge: how far a chunk is generated (the stand-in's chunks are always full).
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus();
}
