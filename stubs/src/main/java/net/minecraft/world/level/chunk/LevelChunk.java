// Stand-in for Minecraft 1.18.2 with Forge: a chunk column of a level (blocks stay in the level itself).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) {
        super(level, pos);
    }

    public Level m_62953_() {
        return level;
    }

    @Override
    public ChunkStatus m_6415_() {
        return ChunkStatus.f_62326_;
    }

    public void m_142169_(BlockEntity blockEntity) {
        level.m_151523_(blockEntity);
    }

    public void m_8114_(BlockPos pos) {
        level.m_46747_(pos);
    }
}
