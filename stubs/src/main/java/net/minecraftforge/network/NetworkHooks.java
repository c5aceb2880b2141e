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

    /**
     * The menu opens on the player; for the joined player the client then opens its side from the
     * extra data (its menu and the screen registered for the type).
     */
    public static void openGui(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(data);
        java.util.OptionalInt windowId = player.m_5893_(provider);
        net.minecraft.client.player.LocalPlayer local = net.minecraft.client.Minecraft.m_91087_().f_91074_;
        if (windowId.isPresent() && local != null && local.m_142081_().equals(player.m_142081_())) {
            net.minecraft.client.gui.screens.MenuScreens.open(player.f_36096_.m_6772_(), windowId.getAsInt(), provider.m_5446_(), data);
        }
    }


    /** The packet that spawns the entity on the client (one process: nothing to send). */
    public static net.minecraft.network.protocol.Packet<?> getEntitySpawningPacket(net.minecraft.world.entity.Entity entity) {
        return new net.minecraft.network.protocol.Packet<>() {
        };
    }
}
