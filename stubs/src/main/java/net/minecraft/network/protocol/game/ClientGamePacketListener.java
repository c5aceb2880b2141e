// Stand-in for Minecraft 1.18.2 with Forge: the client's game packet handler.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
