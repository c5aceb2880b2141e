// Stand-in for Minecraft 1.18.2 with Forge: the client's handler of game packets (target of the mods' mixins; handles nothing here).
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientGamePacketListener;

public class ClientPacketListener implements ClientGamePacketListener {
}
