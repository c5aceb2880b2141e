// Stand-in for Minecraft 1.18.2 with Forge: the level as world generation sees it: chunks are proto chunks over the level's blocks.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.ProtoChunk;

public class WorldGenRegion implements net.minecraft.world.level.LevelAccessor {
    private final ServerLevel level;
    private final ChunkStatus status;
    private final Map<ChunkPos, ProtoChunk> chunks = new HashMap<>();

    public WorldGenRegion(ServerLevel level, ChunkStatus status) {
        this.level = level;
        this.status = status;
    }

    @Override
    public ProtoChunk m_6325_(int x, int z) {
        // Any coordinates get a proto chunk made on first use, where the game's region holds a
        // fixed square of chunks and fails outside it.
        return chunks.computeIfAbsent(new ChunkPos(x, z), pos -> new ProtoChunk(level, pos, status));
    }

    /** The block entity, made from the proto chunk's waiting NBT on first request. */
    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        CompoundTag pending = m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_8049_(pos);
        BlockState state = level.m_8055_(pos);
        // Unlike the game, which loads the waiting tag into the block entity and keeps it in the
        // chunk, this stub makes an empty one and adds it to the level.
        if (be == null && pending != null && state.m_60734_() instanceof EntityBlock eb) {
            be = eb.m_142194_(pos, state);
            if (be != null) level.m_151523_(be);
        }
        return be;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return level.m_8055_(pos);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return level.m_7731_(pos, state, flags);
    }

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        level.m_186460_(pos, block, delay);
    }

    @Override
    public long m_46467_() {
        return level.m_46467_();
    }

    @Override
    public int m_141937_() {
        return level.m_141937_();
    }

    @Override
    public int m_151558_() {
        return level.m_151558_();
    }
}
