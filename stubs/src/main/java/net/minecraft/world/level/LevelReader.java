// Stand-in for Minecraft 1.18.2 with Forge: reads a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    int m_141937_();

    int m_151558_();

    /** The chunk column at chunk coordinates x, z. */
    net.minecraft.world.level.chunk.ChunkAccess m_6325_(int x, int z);

    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }
}
