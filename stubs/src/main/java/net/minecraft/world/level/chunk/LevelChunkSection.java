// Stand-in for Minecraft 1.18.2 with Forge: a 16x16x16 section of a chunk, a window on the level's block storage.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final Level level;
    private final ChunkPos chunk;
    private final int bottomY;

    public LevelChunkSection(Level level, ChunkPos chunk, int bottomY) {
        this.level = level;
        this.chunk = chunk;
        this.bottomY = bottomY;
    }

    private BlockPos at(int x, int y, int z) {
        return new BlockPos((chunk.f_45578_ << 4) + (x & 15), bottomY + (y & 15), (chunk.f_45579_ << 4) + (z & 15));
    }

    public BlockState m_62982_(int x, int y, int z) {
        return level.m_8055_(at(x, y, z));
    }

    /** Sets the state without block updates or block entities and returns the old one. */
    public BlockState m_62986_(int x, int y, int z, BlockState state, boolean lock) {
        BlockPos pos = at(x, y, z);
        BlockState old = level.m_8055_(pos);
        level.setBlockStateRaw(pos, state);
        return old;
    }
}
