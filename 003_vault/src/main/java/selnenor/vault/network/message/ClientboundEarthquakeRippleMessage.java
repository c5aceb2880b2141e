/*
 * Carries an earthquake ripple from server to client: an origin, a radius, a shock index and a
 * direction flag. On the client's main thread it hands these to
 * EarthquakeRippleRenderer.addRipple. encode and decode share one field order, and handle marks
 * the packet handled right after queuing the work.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.render.EarthquakeRippleRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent.Context;

public class ClientboundEarthquakeRippleMessage {
   private final Vec3 origin;
   private final float radius;
   private final int shockIndex;
   private final boolean inward;
   public ClientboundEarthquakeRippleMessage(Vec3 origin, float radius, int shockIndex, boolean inward) {
      this.origin = origin;
      this.radius = radius;
      this.shockIndex = shockIndex;
      this.inward = inward;
   }

   /**
    * The order is three doubles, a float, an int and a boolean. decode reads the constructor
    * arguments in this same order, so the two methods must change together.
    */
   public static void encode(ClientboundEarthquakeRippleMessage message, FriendlyByteBuf buffer) {
      buffer.writeDouble(message.origin.f_82479_);
      buffer.writeDouble(message.origin.f_82480_);
      buffer.writeDouble(message.origin.f_82481_);
      buffer.writeFloat(message.radius);
      buffer.writeInt(message.shockIndex);
      buffer.writeBoolean(message.inward);
   }

   public static ClientboundEarthquakeRippleMessage decode(FriendlyByteBuf buffer) {
      return new ClientboundEarthquakeRippleMessage(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.readFloat(), buffer.readInt(), buffer.readBoolean());
   }

   public static void handle(ClientboundEarthquakeRippleMessage message, Supplier<Context> contextSupplier) {
      Context context = contextSupplier.get();
      // addRipple runs inside enqueueWork, not on the thread that calls handle.
      context.enqueueWork(
         () -> EarthquakeRippleRenderer.addRipple(message.origin, message.radius, message.shockIndex, message.inward)
      );
      context.setPacketHandled(true);
   }
}
