// Stand-in for Minecraft 1.18.2 with Forge: a chunk being generated (blocks go to the level's storage, block entities wait as NBT).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ProtoChunk extends ChunkAccess {
    private final Map<BlockPos, CompoundTag> pendingBlockEntities = new HashMap<>();
    /** Light sources waiting for the light engine. */
    private final List<BlockPos> lights = new ArrayList<>();
    private final ChunkStatus status;

    public ProtoChunk(Level level, ChunkPos pos, ChunkStatus status) {
        super(level, pos);
        this.status = status;
    }

    @Override
    public ChunkStatus m_6415_() {
        return status;
    }

    public void m_5604_(CompoundTag nbt) {
        pendingBlockEntities.put(new BlockPos(nbt.m_128451_("x"), nbt.m_128451_("y"), nbt.m_128451_("z")), nbt);
    }

    public CompoundTag m_8049_(BlockPos pos) {
        return pendingBlockEntities.get(pos);
    }
}
