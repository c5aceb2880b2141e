/*
 * Sends a clicked void crucible tab and the crucible's position from client to server, where
 * VoidCrucibleBlock.openMenu opens that tab's menu at the position. The tab enum is written before
 * the position and decode reads them back in the same order, so the two methods must change
 * together.
 */
package selnenor.vault.network.message;

import selnenor.vault.block.VoidCrucibleBlock;
import selnenor.vault.container.VoidCrucibleContainer;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * A void crucible screen's tab click: the server opens that tab's menu of the crucible. Ignored
 * unless the sender has a crucible menu of that position open.
 */
public record ServerboundVoidCrucibleTabMessage(VoidCrucibleContainer.Tab tab, BlockPos pos) {
	public static void encode(ServerboundVoidCrucibleTabMessage message, FriendlyByteBuf buffer) {
		buffer.m_130068_(message.tab);
		buffer.m_130064_(message.pos);
	}

	public static ServerboundVoidCrucibleTabMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundVoidCrucibleTabMessage(buffer.m_130066_(VoidCrucibleContainer.Tab.class), buffer.m_130135_());
	}

	public static void handle(ServerboundVoidCrucibleTabMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			// All four checks must pass: a sender exists, its open menu is a crucible menu, that
			// menu's position equals the one sent, and m_6875_ accepts the player; a click naming
			// a different crucible's position is ignored instead of opening that crucible.
			if (player != null && player.f_36096_ instanceof VoidCrucibleContainer menu && menu.getPos().equals(message.pos) && menu.m_6875_(player)) {
				VoidCrucibleBlock.openMenu(player, message.pos, message.tab);
			}
		});
		context.setPacketHandled(true);
	}
}
