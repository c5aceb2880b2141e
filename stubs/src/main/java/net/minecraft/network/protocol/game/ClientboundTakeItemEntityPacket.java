// Stand-in for Minecraft 1.18.2 with Forge: the packet telling clients an entity picked up an item entity.
package net.minecraft.network.protocol.game;

public class ClientboundTakeItemEntityPacket {
}
