// Stand-in for Minecraft 1.18.2 with Forge: a network connection (there is none; client and server share the process).
package net.minecraft.network;

public class Connection {
    private PacketListener listener;

    public Connection() {
    }

    public Connection(PacketListener listener) {
        this.listener = listener;
    }

    public PacketListener m_129538_() {
        return listener;
    }
}
