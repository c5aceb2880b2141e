// Stand-in for Minecraft 1.18.2 with Forge: the highest non-air block of each column of a chunk.
package net.minecraft.world.level.levelgen;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, OCEAN_FLOOR_WG, WORLD_SURFACE, MOTION_BLOCKING
    }

    private final ChunkAccess chunk;
    /** Per column: the y above the highest non-air block (the level's minimum y when empty). */
    private final int[] heights = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        java.util.Arrays.fill(heights, chunk.m_141937_());
    }

    /** Creates the heightmaps of the types and fills them from the chunk's blocks. */
    public static void m_64256_(ChunkAccess chunk, Set<Types> types) {
        for (Types type : types) {
            Heightmap map = chunk.m_6005_(type);
            for (int i = 0; i < 256; i++) map.heights[i] = map.scanDown(i & 15, chunk.m_141937_() + 383, i >> 4);
        }
    }

    private int scanDown(int x, int fromY, int z) {
        for (int y = fromY; y >= chunk.m_141937_(); y--) {
            if (!chunk.m_8055_(new BlockPos((chunk.m_7697_().f_45578_ << 4) + x, y, (chunk.m_7697_().f_45579_ << 4) + z)).m_60795_()) return y + 1;
        }
        return chunk.m_141937_();
    }

    /** Updates the column for a state set at (x, y, z) (x and z local); true when its height changed. */
    public boolean m_64249_(int x, int y, int z, BlockState state) {
        int i = (x & 15) | (z & 15) << 4;
        int old = heights[i];
        if (!state.m_60795_()) heights[i] = Math.max(old, y + 1);
        else if (y + 1 == old) heights[i] = scanDown(x & 15, y - 1, z & 15);
        return heights[i] != old;
    }

    public int m_64242_(int x, int z) {
        return heights[(x & 15) | (z & 15) << 4];
    }
}
