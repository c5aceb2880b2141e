/*
 * Sends the client's chosen loot stacks to the server and stores them as the sender's rewards in
 * each VaultRoyaleObjective of the vault that the sender's level belongs to. encode writes the
 * list with m_130055_ for each stack, and decode reads it with m_130267_, so the two codecs must
 * match.
 */
package selnenor.vault.network.message;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.objective.VaultRoyaleObjective;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundRoyaleSelectLootMessage {
   private final List<ItemStack> loot;

   public ServerboundRoyaleSelectLootMessage(List<ItemStack> loot) {
      this.loot = loot;
   }

   public static void encode(ServerboundRoyaleSelectLootMessage message, FriendlyByteBuf buffer) {
      buffer.m_178352_(message.loot, FriendlyByteBuf::m_130055_);
   }

   public static ServerboundRoyaleSelectLootMessage decode(FriendlyByteBuf buffer) {
      List<ItemStack> loot = buffer.m_178366_(FriendlyByteBuf::m_130267_);
      return new ServerboundRoyaleSelectLootMessage(loot);
   }

   public static void handle(ServerboundRoyaleSelectLootMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = contextSupplier.get();
      context.enqueueWork(() -> {
         ServerPlayer player = context.getSender();
         if (player != null) {
            // If the sender's level has no vault, the message is dropped with no reply.
            VaultUtils.getVault(player.f_19853_)
               .ifPresent(
                  vault -> vault.get(Vault.OBJECTIVES).forEach(VaultRoyaleObjective.class, objective -> {
                     // The same decoded list object is handed to every matching objective, keyed
                     // by the sender's m_142081_ value.
                     objective.setPlayerRewards(player.m_142081_(), message.loot);
                     return true;
                  })
               );
         }
      });
      context.setPacketHandled(true);
   }
}
