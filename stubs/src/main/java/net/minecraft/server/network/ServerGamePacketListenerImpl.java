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

    public Connection m_6198_() {
        return f_9742_;
    }
}
