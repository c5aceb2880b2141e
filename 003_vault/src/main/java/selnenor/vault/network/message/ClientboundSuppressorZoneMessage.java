package selnenor.vault.network.message;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/**
 * Tells the client to show (or stop showing) the zone that the block at pos affects.
 */
public record ClientboundSuppressorZoneMessage(BlockPos pos, boolean display) {
   /** The positions whose zone the client currently shows. */
   public static final Set<BlockPos> DISPLAYED_ZONES = new HashSet<>();

   public static void encode(ClientboundSuppressorZoneMessage pkt, FriendlyByteBuf buffer) {
      buffer.m_130064_(pkt.pos);
      buffer.writeBoolean(pkt.display);
   }

   public static ClientboundSuppressorZoneMessage decode(FriendlyByteBuf buffer) {
      return new ClientboundSuppressorZoneMessage(buffer.m_130135_(), buffer.readBoolean());
   }

   public static void handle(ClientboundSuppressorZoneMessage pkt, Supplier<Context> contextSupplier) {
      contextSupplier.get().enqueueWork(() -> {
         if (pkt.display) {
            DISPLAYED_ZONES.add(pkt.pos);
         } else {
            DISPLAYED_ZONES.remove(pkt.pos);
         }
      });
      contextSupplier.get().setPacketHandled(true);
   }
}
