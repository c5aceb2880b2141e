/*
 * Applies the sender's vault charm. Each random god modifier attribute in the sender's attribute
 * snapshot is added to the current vault's modifiers and announced to each listener's player with
 * a sound and a chat line. The charm is then marked used for this vault. No payload is sent, so
 * decode returns INSTANCE. The charm must be usable by the sender and not already used in this
 * vault id. Marking happens once, after the loop, even when no attribute resolved to a registered
 * modifier.
 */
package selnenor.vault.network.message;

import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.modifier.spi.ModifierContext;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.gear.attribute.custom.RandomGodVaultModifierAttribute;
import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.item.gear.VaultCharmItem;
import selnenor.vault.item.gear.VaultUsesHelper;
import selnenor.vault.snapshot.AttributeSnapshot;
import selnenor.vault.snapshot.AttributeSnapshotHelper;
import selnenor.vault.world.data.ServerVaults;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundUseGodCharmTemporalMessage {
   public static final ServerboundUseGodCharmTemporalMessage INSTANCE = new ServerboundUseGodCharmTemporalMessage();

   public static void encode(ServerboundUseGodCharmTemporalMessage message, FriendlyByteBuf packetBuffer) {
   }

   public static ServerboundUseGodCharmTemporalMessage decode(FriendlyByteBuf packetBuffer) {
      return INSTANCE;
   }

   public static void handle(ServerboundUseGodCharmTemporalMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context networkContext = contextSupplier.get();
      networkContext.enqueueWork(() -> {
         ServerPlayer messageSender = networkContext.getSender();
         if (messageSender != null) {
            ServerVaults.get(messageSender.f_19853_).ifPresent(currentVault -> VaultCharmItem.getCharm(messageSender).ifPresent(charmItemStack -> {
               if (VaultUsesHelper.isUsable(charmItemStack, messageSender)) {
                  UUID currentVaultId = currentVault.get(Vault.ID);
                  if (!VaultCharmItem.hasUsedTemporalIn(charmItemStack, currentVaultId)) {
                     AttributeSnapshot playerAttributeSnapshot = AttributeSnapshotHelper.getInstance().getSnapshot(messageSender);
                     // Values are merged as a list, so several god modifier attributes on the
                     // player's gear each apply in turn.
                     List<RandomGodVaultModifierAttribute> godModifierAttributes = playerAttributeSnapshot.getAttributeValue(
                        ModGearAttributes.RANDOM_VAULT_GOD_MODIFIER, VaultGearAttributeTypeMerger.asList()
                     );

                     for (RandomGodVaultModifierAttribute godModifierAttribute : godModifierAttributes) {
                        // An id that the registry does not know returns null; that attribute is
                        // skipped with no message.
                        VaultModifier<?> vaultModifier = VaultModifierRegistry.get(godModifierAttribute.getModifier());
                        if (vaultModifier != null) {
                           // A time of zero or less leaves TICKS_LEFT unset and adds no duration
                           // text to the message.
                           int modifierDurationTicks = godModifierAttribute.getTime();
                           currentVault.get(Vault.MODIFIERS)
                              .addModifier(vaultModifier, godModifierAttribute.getCount(), true, JavaRandom.ofNanoTime(), modifierContext -> {
                                 if (modifierDurationTicks > 0) {
                                    modifierContext.set(ModifierContext.TICKS_LEFT, modifierDurationTicks);
                                 }
                              });
                           // The message is built from the god's name in its chat colour, then "
                           // blessed this vault with ", then the modifier's display for that
                           // count. An example is "<god> blessed this vault with <modifier> for 60
                           // seconds.".
                           MutableComponent blessingMessage = new TextComponent("")
                              .m_7220_(new TextComponent(godModifierAttribute.getVaultGod().getName()).m_130940_(godModifierAttribute.getVaultGod().getChatColor()))
                              .m_7220_(new TextComponent(" blessed this vault with "))
                              .m_7220_(vaultModifier.getChatDisplayNameComponent(godModifierAttribute.getCount()));
                           if (modifierDurationTicks > 0) {
                              // Ticks become seconds by integer division by 20, so 1210 ticks
                              // shows "60 seconds" and the remainder is dropped.
                              int durationSeconds = modifierDurationTicks / 20;
                              blessingMessage = blessingMessage.m_7220_(new TextComponent(" for ")).m_7220_(new TextComponent(durationSeconds + " seconds"));
                           }

                           blessingMessage = blessingMessage.m_7220_(new TextComponent("."));

                           for (Listener vaultListener : currentVault.get(Vault.LISTENERS).getAll()) {
                              // blessingMessage is reassigned above, so the lambda needs this
                              // final copy.
                              MutableComponent finalBlessingMessage = blessingMessage;
                              // Listeners with no present player are skipped; each present player
                              // gets the sound and the line once for each applied modifier.
                              vaultListener.getPlayer()
                                 .ifPresent(
                                    vaultPlayer -> {
                                       vaultPlayer.f_19853_
                                          .m_6263_(
                                             null,
                                             vaultPlayer.m_20185_(),
                                             vaultPlayer.m_20186_(),
                                             vaultPlayer.m_20189_(),
                                             SoundEvents.f_12210_,
                                             SoundSource.PLAYERS,
                                             0.9F,
                                             1.2F
                                          );
                                       vaultPlayer.m_5661_(finalBlessingMessage, false);
                                    }
                                 );
                           }
                        }
                     }

                     // Marking after the loop lets every god modifier from one use apply before
                     // the charm is spent for this vault.
                     VaultCharmItem.markTemporalUsed(charmItemStack, currentVaultId);
                  }
               }
            }));
         }
      });
      networkContext.setPacketHandled(true);
   }
}
