/*
 * Shows a toast on the client with a title, a message and an icon location sent by the server. The
 * two strings and the icon are written and read in the same order. handle queues the client-only
 * toast method, which calls GenericToast.add, on the main thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.gui.component.toast.GenericToast;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent.Context;

public record ClientboundToastMessage(String title, String message, ResourceLocation icon) {
   /**
    * Both strings are capped at 32767 on write and on read. encode and decode use this constant.
    */
   private static final int MAX_TEXT_LENGTH = 32767;

   public static void encode(ClientboundToastMessage pkt, FriendlyByteBuf buffer) {
      buffer.m_130072_(pkt.title, MAX_TEXT_LENGTH);
      buffer.m_130072_(pkt.message, MAX_TEXT_LENGTH);
      buffer.m_130085_(pkt.icon);
   }

   public static ClientboundToastMessage decode(FriendlyByteBuf buffer) {
      // The first string read is the title; it is stored in questName and passed first to the
      // constructor.
      String questName = buffer.m_130136_(MAX_TEXT_LENGTH);
      String message = buffer.m_130136_(MAX_TEXT_LENGTH);
      ResourceLocation icon = buffer.m_130281_();
      return new ClientboundToastMessage(questName, message, icon);
   }

   public static void handle(ClientboundToastMessage pkt, Supplier<Context> contextSupplier) {
      // contextSupplier.get() is called once to queue the work and a second time to mark the
      // packet handled.
      contextSupplier.get().enqueueWork(() -> toast(pkt.title, pkt.message, pkt.icon));
      contextSupplier.get().setPacketHandled(true);
   }

   @OnlyIn(Dist.CLIENT)
   private static void toast(String title, String message, ResourceLocation icon) {
      GenericToast.add(title, message, icon);
   }
}
