// Stand-in for Minecraft 1.18.2 with Forge: the client's handler of game packets (target of the mods' mixins; handles nothing here).
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientGamePacketListener;

public class ClientPacketListener implements ClientGamePacketListener {
    /** The tab-list entry of an online player (the server of this process is asked); null when offline. */
    @javax.annotation.Nullable
    public PlayerInfo m_104949_(java.util.UUID id) {
        net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        net.minecraft.server.level.ServerPlayer player = server == null ? null : server.m_6846_().m_11259_(id);
        return player == null ? null : new PlayerInfo(player.m_36316_());
    }
}
