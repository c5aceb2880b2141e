/*
 * Carries a chamber's block position, three int readings (energy, capacity and quality) and a side
 * over the network, and on receipt passes them to ChamberStatusOverlay.show. encode and decode are
 * the pair registered in ModNetwork, and handle defers the overlay call through the context's work
 * queue.
 */
package selnenor.creeperpower.network;

import selnenor.creeperpower.client.ChamberStatusOverlay;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ChamberStatusPacket {
    private final BlockPos pos;
    private final int energy;
    private final int capacity;
    private final int quality;
    private final Direction side;

    public ChamberStatusPacket(BlockPos pos, int energy, int capacity, int quality, Direction side) {
        this.pos = pos;
        this.energy = energy;
        this.capacity = capacity;
        this.quality = quality;
        this.side = side;
    }

    public static void encode(ChamberStatusPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.m_130130_(packet.energy);
        buffer.m_130130_(packet.capacity);
        buffer.m_130130_(packet.quality);
        buffer.m_130068_(packet.side);
    }

    /**
     * Reads the fields in exactly the order encode writes them, so changing one side without the
     * other shifts every later field.
     */
    public static ChamberStatusPacket decode(FriendlyByteBuf buffer) {
        return new ChamberStatusPacket(
                buffer.m_130135_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130066_(Direction.class)
        );
    }

    public static void handle(ChamberStatusPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The overlay call is queued rather than run here, and the packet is marked handled
        // without waiting for that queued work.
        context.enqueueWork(() -> ChamberStatusOverlay.show(
                packet.pos,
                packet.energy,
                packet.capacity,
                packet.quality,
                packet.side
        ));
        context.setPacketHandled(true);
    }
}
