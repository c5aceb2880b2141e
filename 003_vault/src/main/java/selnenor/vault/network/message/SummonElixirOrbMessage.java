/*
 * Tells a client to show elixir orb particles at a point in a given dimension. encode writes the
 * fields in a fixed order, and the buffer constructor that decode delegates to reads them in the
 * same order: three doubles, then size, lifetime and count, then the seed as a long, then the
 * dimension's location. handle queues spawnParticles, which draws only when a client level is
 * loaded and that level is the message's dimension.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.particles.ElixirOrbParticle;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Registry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class SummonElixirOrbMessage {
   private final double x;
   private final double y;
   private final double z;
   private final int size;
   private final int lifetime;
   private final int count;
   /**
    * Chosen by the sender and passed unchanged to ElixirOrbParticle.spawn.
    */
   private final long seed;
   private final ResourceKey<Level> dimension;

   public SummonElixirOrbMessage(double x, double y, double z, int size, int lifetime, int count, long seed, ResourceKey<Level> dimension) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.size = size;
      this.lifetime = lifetime;
      this.count = count;
      this.seed = seed;
      this.dimension = dimension;
   }

   public SummonElixirOrbMessage(FriendlyByteBuf buffer) {
      this.x = buffer.readDouble();
      this.y = buffer.readDouble();
      this.z = buffer.readDouble();
      // size, lifetime and count are read with the same method, matching the three m_130130_
      // writes in encode.
      this.size = buffer.m_130242_();
      this.lifetime = buffer.m_130242_();
      this.count = buffer.m_130242_();
      this.seed = buffer.readLong();
      // The key is rebuilt from the location that was read, under Registry.f_122819_, so that it
      // can be compared with the client level's key.
      this.dimension = ResourceKey.m_135785_(Registry.f_122819_, buffer.m_130281_());
   }

   public static void encode(SummonElixirOrbMessage message, FriendlyByteBuf buffer) {
      buffer.writeDouble(message.x);
      buffer.writeDouble(message.y);
      buffer.writeDouble(message.z);
      buffer.m_130130_(message.size);
      buffer.m_130130_(message.lifetime);
      buffer.m_130130_(message.count);
      buffer.writeLong(message.seed);
      buffer.m_130085_(message.dimension.m_135782_());
   }

   public static SummonElixirOrbMessage decode(FriendlyByteBuf buffer) {
      return new SummonElixirOrbMessage(buffer);
   }

   public static void handle(SummonElixirOrbMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = contextSupplier.get();
      context.enqueueWork(() -> spawnParticles(message));
      context.setPacketHandled(true);
   }

   /**
    * Client-only; the level comes from the Minecraft instance rather than from the network
    * context.
    */
   @OnlyIn(Dist.CLIENT)
   private static void spawnParticles(SummonElixirOrbMessage message) {
      Minecraft minecraft = Minecraft.m_91087_();
      ClientLevel level = minecraft.f_91073_;
      // A null level or a different dimension drops the effect, so clients in other dimensions
      // show nothing.
      if (level != null && level.m_46472_().equals(message.dimension)) {
         ElixirOrbParticle.spawn(level, message.x, message.y, message.z, message.size, message.lifetime, message.count, message.seed);
      }
   }
}
