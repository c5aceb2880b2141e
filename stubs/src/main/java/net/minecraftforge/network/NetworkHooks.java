// Stand-in for Minecraft 1.18.2 with Forge: opens a menu on a server player, with extra data for the client.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    /** The extra data is written as it would be for the client; the menu opens on the player. */
    public static void openGui(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        extraData.accept(new FriendlyByteBuf(Unpooled.buffer()));
        player.m_5893_(provider);
    }

    /** The packet that spawns the entity on the client (one process: nothing to send). */
    public static net.minecraft.network.protocol.Packet<?> getEntitySpawningPacket(net.minecraft.world.entity.Entity entity) {
        return new net.minecraft.network.protocol.Packet<>() {
        };
    }
}
