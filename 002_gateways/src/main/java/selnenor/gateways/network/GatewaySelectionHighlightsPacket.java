package selnenor.gateways.network;

import selnenor.gateways.client.GatewaySelectionHighlightClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Positions of the held wand's group near the player, sent to that player and drawn by
 * GatewaySelectionHighlightClient. An empty list clears the highlight.
 */
public class GatewaySelectionHighlightsPacket {
    /**
     * The sender lists at most 256 positions; decode refuses larger counts.
     */
    private static final int MAX_POSITIONS = 256;

    private final List<BlockPos> positions;

    public GatewaySelectionHighlightsPacket(List<BlockPos> positions) {
        this.positions = positions;
    }

    /**
     * The write order must match decode exactly: the count as a variable-length int, then each
     * position.
     */
    public static void encode(GatewaySelectionHighlightsPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.positions.size());
        for (BlockPos pos : packet.positions) {
            buffer.m_130064_(pos);
        }
    }

    public static GatewaySelectionHighlightsPacket decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        if (count < 0 || count > MAX_POSITIONS) {
            throw new IllegalArgumentException("Too many highlighted positions: " + count);
        }
        List<BlockPos> positions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            positions.add(buffer.m_130135_());
        }
        return new GatewaySelectionHighlightsPacket(positions);
    }

    public static void handle(GatewaySelectionHighlightsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The highlight update is queued for the main thread instead of running on the network
        // thread.
        context.enqueueWork(() -> GatewaySelectionHighlightClient.update(packet.positions));
        context.setPacketHandled(true);
    }
}
