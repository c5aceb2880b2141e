/*
 * Creates the mod's single network channel and registers ChamberStatusPacket on it.
 */
package selnenor.creeperpower.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both version checks accept only the exact string "1", so a peer on any other protocol
     * version is rejected.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        ResourceLocation.fromNamespaceAndPath("creeperpower", "main"),
        () -> PROTOCOL_VERSION,
        version -> PROTOCOL_VERSION.equals(version),
        version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Message ids follow registration order, so both sides must call register the same way to
     * agree on ids.
     */
    private static int nextPacketId = 0;

    public static void register() {
        CHANNEL.registerMessage(
            nextPacketId++,
            ChamberStatusPacket.class,
            ChamberStatusPacket::encode,
            ChamberStatusPacket::decode,
            ChamberStatusPacket::handle
        );
    }
}
