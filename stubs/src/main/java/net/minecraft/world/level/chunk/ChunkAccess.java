// Stand-in for Minecraft 1.18.2 with Forge: a chunk column; its sections read and write the level's own block storage.
package net.minecraft.world.level.chunk;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class ChunkAccess {
    protected final Level level;
    private final ChunkPos pos;
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);

    protected ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos m_7697_() {
        return pos;
    }

    public abstract ChunkStatus m_6415_();

    /** The section at the index counted from the level's lowest section. */
    public LevelChunkSection m_183278_(int index) {
        return new LevelChunkSection(level, pos, ((level.m_141937_() >> 4) + index) << 4);
    }

    public BlockState m_8055_(BlockPos pos) {
        return level.m_8055_(pos);
    }

    public int m_141937_() {
        return level.m_141937_();
    }

    public Collection<Map.Entry<Heightmap.Types, Heightmap>> m_6890_() {
        return heightmaps.entrySet();
    }

    public Heightmap m_6005_(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }
}
