/*
 * Sets up one Forge SimpleChannel, gateways:main, that carries a single message type,
 * GatewaySelectionHighlightsPacket, and provides a helper that sends any registered packet to one
 * player.
 */
package selnenor.gateways.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both acceptance checks compare against the exact string "1", so a peer that reports any
     * other channel version is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("gateways", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Ids count up from 0 in call order, so new messages go after this one to keep the ids the
        // same on both sides.
        int id = 0;
        CHANNEL.registerMessage(id++, GatewaySelectionHighlightsPacket.class, GatewaySelectionHighlightsPacket::encode, GatewaySelectionHighlightsPacket::decode, GatewaySelectionHighlightsPacket::handle);
    }

    public static void sendTo(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
