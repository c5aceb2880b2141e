// Stand-in for Minecraft 1.18.2 with Forge: how far a chunk is generated, with the heightmaps it keeps from then on.
package net.minecraft.world.level.chunk;

import java.util.EnumSet;

import net.minecraft.world.level.levelgen.Heightmap;

public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus(EnumSet.of(Heightmap.Types.WORLD_SURFACE, Heightmap.Types.MOTION_BLOCKING));
    private final EnumSet<Heightmap.Types> heightmaps;

    public ChunkStatus(EnumSet<Heightmap.Types> heightmaps) {
        this.heightmaps = heightmaps;
    }

    public EnumSet<Heightmap.Types> m_62500_() {
        return heightmaps;
    }
}
