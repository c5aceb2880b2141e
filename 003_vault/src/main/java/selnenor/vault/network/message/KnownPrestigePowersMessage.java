/*
 * Syncs a player's PrestigeTree to the client with the same bit-packing steps as the greed tree
 * message. The tree is written with writeBits into an ArrayBitBuffer, sent as a long array, then
 * read with readBits from position 0 into a new tree. handle queues
 * ClientPrestigePowersData.updatePrestigePowers with the whole message on the client's main
 * thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientPrestigePowersData;
import selnenor.vault.core.net.ArrayBitBuffer;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.skill.tree.PrestigeTree;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

public record KnownPrestigePowersMessage(PrestigeTree tree) {
   public static void encode(KnownPrestigePowersMessage message, FriendlyByteBuf buffer) {
      ArrayBitBuffer bits = ArrayBitBuffer.empty();
      message.tree.writeBits(bits);
      buffer.m_130091_(bits.toLongArray());
   }

   public static KnownPrestigePowersMessage decode(FriendlyByteBuf buffer) {
      // The fresh tree is filled only from the received bits, so its read order must match the
      // write order.
      BitBuffer bits = ArrayBitBuffer.backing(buffer.m_178381_(), 0);
      PrestigeTree tree = new PrestigeTree();
      tree.readBits(bits);
      return new KnownPrestigePowersMessage(tree);
   }

   public static void handle(KnownPrestigePowersMessage message, Supplier<Context> contextSupplier) {
      Context context = contextSupplier.get();
      context.enqueueWork(() -> ClientPrestigePowersData.updatePrestigePowers(message));
      context.setPacketHandled(true);
   }
}
