/*
 * Asks the server to fire the temporal ability of the sender's companion in the vault the sender
 * is in. There is no payload, so decode returns the shared INSTANCE. The companion must be owned
 * by the sender and have more than zero hearts. In vaults that disable companion relics or are
 * special, the companion replies in chat instead. Otherwise activation needs both that the
 * companion has not used its temporal in this vault id and that it is not on cooldown.
 */
package selnenor.vault.network.message;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.item.CompanionItem;
import selnenor.vault.world.data.ServerVaults;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundUseCompanionTemporalMessage {
   public static final ServerboundUseCompanionTemporalMessage INSTANCE = new ServerboundUseCompanionTemporalMessage();

   public static void encode(ServerboundUseCompanionTemporalMessage pkt, FriendlyByteBuf buf) {
   }

   public static ServerboundUseCompanionTemporalMessage decode(FriendlyByteBuf buf) {
      return INSTANCE;
   }

   public static void handle(ServerboundUseCompanionTemporalMessage pkt, Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = contextSupplier.get();
      context.enqueueWork(() -> {
         ServerPlayer sender = context.getSender();
         if (sender != null) {
            ServerVaults.get(sender.f_19853_).ifPresent(vault -> CompanionItem.getCompanion(sender).ifPresent(stack -> {
               if (CompanionItem.isOwner(stack, sender)) {
                  // A companion with zero hearts does nothing and sends no message.
                  if (CompanionItem.getCompanionHearts(stack) > 0) {
                     UUID vaultId = vault.get(Vault.ID);
                     if (VaultUtils.shouldDisableCompanionRelics(vault) || VaultUtils.isSpecialVault(vault)) {
                        String petName = CompanionItem.getPetName(stack);
                        if (petName == null || petName.isEmpty()) {
                           petName = "Companion";
                        }

                        sender.m_6352_(new TextComponent("<" + petName + "> I am too weak to modify this vault"), sender.m_142081_());
                     } else if (!CompanionItem.hasUsedTemporalIn(stack, vaultId)) {
                        if (!CompanionItem.isOnCooldown(stack)) {
                           CompanionItem.activateTemporalModifier(sender, stack, vault);
                        }
                     }
                  }
               }
            }));
         }
      });
      context.setPacketHandled(true);
   }
}
