// Stand-in for Minecraft 1.18.2 with Forge: handles packets.
package net.minecraft.network;

public interface PacketListener {
}
