/*
 * Carries a requested companion type and a block position from client to server, and on the server
 * rewrites the companion stored in the companion home at that position. encode writes the type and
 * then the position, and decode reads them back in that same order, so the two must change
 * together. handle acts only when the sender has a CompanionHomeContainer open for that exact
 * position. Legend-series companions take the requested type as given; other series must name a
 * known variant that also passes the reward and unlock checks.
 */
package selnenor.vault.network.message;

import selnenor.vault.VaultMod;
import selnenor.vault.block.entity.CompanionHomeTileEntity;
import selnenor.vault.container.CompanionHomeContainer;
import selnenor.vault.entity.entity.pet.PetHelper;
import selnenor.vault.item.CompanionItem;
import selnenor.vault.item.CompanionSeries;
import selnenor.vault.world.data.CompanionVariantUnlockData;
import selnenor.vault.www.Reward;
import selnenor.vault.www.RewardsManager;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundCompanionVariantChangeMessage {
   /**
    * Raw type string from the client; for companions that are not legends it is used only as a key
    * for PetHelper.getVariant.
    */
   private final String newType;
   private final BlockPos pos;

   public ServerboundCompanionVariantChangeMessage(String newType, BlockPos pos) {
      this.newType = newType;
      this.pos = pos;
   }

   public static void encode(ServerboundCompanionVariantChangeMessage message, FriendlyByteBuf buffer) {
      // Decode reads the string before the position, so this write order has to stay.
      buffer.m_130070_(message.newType);
      buffer.m_130064_(message.pos);
   }

   public static ServerboundCompanionVariantChangeMessage decode(FriendlyByteBuf buffer) {
      String newType = buffer.m_130277_();
      BlockPos pos = buffer.m_130135_();
      return new ServerboundCompanionVariantChangeMessage(newType, pos);
   }

   public static void handle(ServerboundCompanionVariantChangeMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
      NetworkEvent.Context context = contextSupplier.get();
      // The checks and block-entity edits run inside enqueueWork, so they happen on the server's
      // main thread rather than the network thread.
      context.enqueueWork(() -> {
         ServerPlayer player = context.getSender();
         if (player != null) {
            AbstractContainerMenu openMenu = player.f_36096_;
            if (openMenu instanceof CompanionHomeContainer) {
               CompanionHomeContainer container = (CompanionHomeContainer)openMenu;
               // Matching the open container's position to message.pos limits a client to the home
               // it has open.
               if (container.getPos().equals(message.pos)) {
                  // The series is read from the container's companion stack, but the stack that
                  // gets changed comes from the block entity at message.pos.
                  if (CompanionItem.getPetSeries(container.getCompanionStack()).equals(CompanionSeries.LEGEND)) {
                     BlockEntity blockEntity = player.f_19853_.m_7702_(message.pos);
                     if (blockEntity instanceof CompanionHomeTileEntity) {
                        CompanionHomeTileEntity te = (CompanionHomeTileEntity)blockEntity;
                        ItemStack stack = te.getCompanion();
                        // For legends the newType string is written as is, with no variant lookup
                        // and no reward or unlock check.
                        CompanionItem.setPetType(stack, message.newType);
                        te.setCompanion(stack);
                        te.m_6596_();
                     }
                  } else {
                     // An unknown type gives an empty Optional, so nothing changes and no reply is
                     // sent.
                     PetHelper.getVariant(message.newType).ifPresent(variant -> {
                        // A variant that needs rewards passes only if the player's reward data has
                        // a COMPANION model with id VaultMod.id(variant.type()); a variant that
                        // needs an unlock must also be unlocked for this player.
                        if (!variant.requiresRewards()
                           || RewardsManager.getInstance().getRewardData(player.m_142081_()).hasModel(Reward.ArmorPiece.COMPANION, VaultMod.id(variant.type()))) {
                           if (!variant.requiresUnlock()
                              || CompanionVariantUnlockData.get((ServerLevel)player.f_19853_).isUnlocked(player.m_142081_(), variant.type())) {
                              BlockEntity be = player.f_19853_.m_7702_(message.pos);
                              if (be instanceof CompanionHomeTileEntity) {
                                 CompanionHomeTileEntity home = (CompanionHomeTileEntity)be;
                                 ItemStack stack = home.getCompanion();
                                 String previousType = CompanionItem.getPetType(stack);
                                 Optional<PetHelper.PetVariant> previousVariant = PetHelper.getVariant(previousType);
                                 if (previousVariant.isPresent()) {
                                    String companionName = CompanionItem.getPetName(stack);
                                    // The name follows the type only when it is null or still
                                    // equals the old variant's display name, ignoring case. A
                                    // companion still named after its old variant gets the new
                                    // variant's display name; a custom name is kept. If the old
                                    // type is unknown, the name is not touched.
                                    if (companionName == null || companionName.equalsIgnoreCase(previousVariant.get().displayName())) {
                                       CompanionItem.setPetName(stack, variant.displayName());
                                    }
                                 }

                                 // variant.type() is stored rather than message.newType, so the
                                 // stored value is the registered type.
                                 CompanionItem.setPetType(stack, variant.type());
                                 home.setCompanion(stack);
                                 home.m_6596_();
                              }
                           }
                        }
                     });
                  }
               }
            }
         }
      });
      context.setPacketHandled(true);
   }
}
