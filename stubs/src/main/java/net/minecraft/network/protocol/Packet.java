// Stand-in for Minecraft 1.18.2 with Forge: a vanilla packet.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
