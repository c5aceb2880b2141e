// Stand-in for Minecraft 1.18.2 with Forge: the server's chunk tracking; chunks are not sent to clients here, so no player tracks one.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.world.level.ChunkPos;
import org.apache.commons.lang3.mutable.MutableObject;

public class ChunkMap {
    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean onlyOnEdge) {
        return List.of();
    }

    /** Called through an invoker mixin: re-sends the chunk to the player; nothing is sent here. */
    protected void updateChunkTracking(ServerPlayer player, ChunkPos pos, MutableObject<ClientboundLevelChunkWithLightPacket> packet, boolean wasLoaded, boolean load) {
    }
}
