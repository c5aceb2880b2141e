// Stand-in for Minecraft 1.18.2 with Forge: a player's server-side game connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketListener {
    public final Connection f_9742_;
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
        this.f_9742_ = new Connection(this);
    }

    /** The vanilla packets sent to this player, in order (the client side does not read them). */
    public final java.util.List<net.minecraft.network.protocol.Packet<?>> sent = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void m_141995_(net.minecraft.network.protocol.Packet<?> packet) {
        sent.add(packet);
    }

    public Connection m_6198_() {
        return f_9742_;
    }
}
