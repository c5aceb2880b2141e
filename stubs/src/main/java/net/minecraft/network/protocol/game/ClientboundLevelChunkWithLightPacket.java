// Stand-in for Minecraft 1.18.2 with Forge: the packet carrying a chunk to a client.
package net.minecraft.network.protocol.game;

public class ClientboundLevelChunkWithLightPacket {
}
