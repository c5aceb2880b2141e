// Stand-in for Minecraft 1.18.2 with Forge: the packet carrying a chunk to a client.
package net.minecraft.network.protocol.game;

import java.util.BitSet;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientboundLevelChunkWithLightPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    private final LevelChunk chunk;

    public ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, BitSet skyLight, BitSet blockLight, boolean trustEdges) {
        this.chunk = chunk;
    }

    public LevelChunk chunk() {
        return chunk;
    }
}
