/*
 * Sends a player's particle trail state to the client: the set of discovered trail types, the
 * selected type if any, a colour index and an on/off flag. Trail types travel as enum ordinals and
 * are mapped back with TrailType.fromOrdinal. handle passes all four values to
 * ClientDiscoveredTrailsData.receiveUpdate on the main thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientDiscoveredTrailsData;
import selnenor.vault.item.PlayerParticleTrailItem.TrailType;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

public class DiscoveredTrailsMessage {
   private final Set<TrailType> discoveredTrails;
   /**
    * May be null. encode marks it with a boolean so decode can restore null.
    */
   private final TrailType selectedTrail;
   private final int selectedColorIndex;
   private final boolean enabled;

   public DiscoveredTrailsMessage(Set<TrailType> discoveredTrails, @Nullable TrailType selectedTrail, int selectedColorIndex, boolean enabled) {
      this.discoveredTrails = discoveredTrails;
      this.selectedTrail = selectedTrail;
      this.selectedColorIndex = selectedColorIndex;
      this.enabled = enabled;
   }

   public static void encode(DiscoveredTrailsMessage message, FriendlyByteBuf buffer) {
      buffer.m_130130_(message.discoveredTrails.size());

      for (TrailType type : message.discoveredTrails) {
         // Ordinals tie the wire format to the declaration order of TrailType, so both sides need
         // the same constant order.
         buffer.m_130130_(type.ordinal());
      }

      buffer.writeBoolean(message.selectedTrail != null);
      if (message.selectedTrail != null) {
         buffer.m_130130_(message.selectedTrail.ordinal());
      }

      buffer.m_130130_(message.selectedColorIndex);
      buffer.writeBoolean(message.enabled);
   }

   public static DiscoveredTrailsMessage decode(FriendlyByteBuf buffer) {
      Set<TrailType> trails = new HashSet<>();
      int trailsSize = buffer.m_130242_();

      for (int i = 0; i < trailsSize; i++) {
         // The order in which the set was written does not matter, since decode collects into a
         // HashSet. A repeated ordinal adds only one entry.
         trails.add(TrailType.fromOrdinal(buffer.m_130242_()));
      }

      TrailType selectedTrail = buffer.readBoolean() ? TrailType.fromOrdinal(buffer.m_130242_()) : null;
      int selectedColorIndex = buffer.m_130242_();
      boolean enabled = buffer.readBoolean();
      return new DiscoveredTrailsMessage(trails, selectedTrail, selectedColorIndex, enabled);
   }

   public static void handle(DiscoveredTrailsMessage message, Supplier<Context> contextSupplier) {
      Context context = contextSupplier.get();
      context.enqueueWork(
         () -> ClientDiscoveredTrailsData.receiveUpdate(
      message.discoveredTrails, message.selectedTrail, message.selectedColorIndex, message.enabled));
      context.setPacketHandled(true);
   }
}
