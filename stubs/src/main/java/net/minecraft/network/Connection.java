// Stand-in for Minecraft 1.18.2 with Forge: a network connection (there is none; client and server share the process).
package net.minecraft.network;

public class Connection {
}
