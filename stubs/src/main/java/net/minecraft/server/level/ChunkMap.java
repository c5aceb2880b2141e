// Stand-in for Minecraft 1.18.2 with Forge: the server's chunk tracking; chunks are not sent to clients here, so no player tracks one.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean onlyOnEdge) {
        return List.of();
    }
}
