// Stand-in for Minecraft 1.18.2 with Forge: a server level; changes sent to clients are mirrored into the client level.
package net.minecraft.server.level;

import java.io.File;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements net.minecraft.world.level.ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    /** The client's copy of this level, if the client is in it. */
    @Nullable
    private Level clientMirror;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        String folder = dimension == Level.f_46428_ ? "world/data" : "world/dimensions/" + dimension.m_135782_().m_135827_() + "/" + dimension.m_135782_().m_135815_() + "/data";
        this.dataStorage = new DimensionDataStorage(new File(folder));
    }

    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public net.minecraft.world.level.chunk.LevelChunk m_6522_(int x, int z, net.minecraft.world.level.chunk.ChunkStatus status, boolean load) {
        // Each call builds a new chunk object, so changes made through one are not seen through
        // another; Minecraft returns the loaded chunk from its chunk source.
        return new net.minecraft.world.level.chunk.LevelChunk(this, new net.minecraft.world.level.ChunkPos(x, z));
    }

    /** The player leaves this level (it is not removed from the game). */
    public void m_143261_(ServerPlayer player, net.minecraft.world.entity.Entity.RemovalReason reason) {
        entities.remove(player);
    }

    @Override
    public MinecraftServer m_142572_() {
        return server;
    }

    /** The server's game rules (one set for all levels). */
    public net.minecraft.world.level.GameRules m_46469_() {
        return server.m_129900_();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public void setClientMirror(@Nullable Level client) {
        this.clientMirror = client;
        if (client instanceof net.minecraft.client.multiplayer.ClientLevel level) level.setServerSide(this);
    }

    public List<ServerPlayer> m_6907_() {
        return m_6443_(ServerPlayer.class, new net.minecraft.world.phys.AABB(-3.0E7, -1.0E4, -3.0E7, 3.0E7, 1.0E4, 3.0E7), p -> true);
    }

    public List<ServerPlayer> m_8795_(java.util.function.Predicate<? super ServerPlayer> filter) {
        return m_6907_().stream().filter(filter).collect(java.util.stream.Collectors.toList());
    }

    /** The light engine (light is not computed here). */
    public net.minecraft.world.level.lighting.LevelLightEngine m_5518_() {
        // Returns null in this stub; Minecraft returns the level's light engine.
        return null;
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        for (Entity e : entities) if (e.m_142081_().equals(uuid) && !e.m_146910_()) return e;
        return null;
    }

    /** Whether the entities at the position are loaded and ticking; all are here, as nothing is unloaded. */
    public boolean m_143340_(BlockPos pos) {
        return true;
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Nothing is sent and every player in the level is counted; Minecraft counts only the
        // players it sends the particles to, which by default are those within 32 blocks.
        return m_6907_().size();
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
        if (clientMirror == null) return;
        clientMirror.m_7731_(pos, state, flags);
        BlockEntity be = m_7702_(pos);
        BlockEntity clientBe = clientMirror.m_7702_(pos);
        if (be != null && clientBe != null && be.m_183216_() instanceof ClientboundBlockEntityDataPacket packet) {
            clientBe.onDataPacket(null, packet);
        }
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }
}
