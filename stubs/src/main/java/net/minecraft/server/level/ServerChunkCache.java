// Stand-in for Minecraft 1.18.2 with Forge: a server level's chunk source.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerChunkCache {
    public final ChunkMap f_8325_ = new ChunkMap();

    /** A block changed; clients would be told (the stand-in's client reads the level directly). */
    public void m_8450_(BlockPos pos) {
    }
}
