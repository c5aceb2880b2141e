/*
 * Carries a revive channel's progress to clients. encode writes the downed player's id, the
 * rescuer's id and the progress, and decode reads them in that order. handle passes the message to
 * DownedClientData.onReviveProgress on the client's main thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.DownedClientData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * How far a rescuer has revived a downed player, from 0 to 1; a negative progress ends the
 * channel (cancelled or completed).
 */
public record ClientboundReviveProgressMessage(UUID downedUuid, UUID rescuerUuid, float progress) {
	public static void encode(ClientboundReviveProgressMessage message, FriendlyByteBuf buffer) {
		buffer.m_130077_(message.downedUuid);
		buffer.m_130077_(message.rescuerUuid);
		buffer.writeFloat(message.progress);
	}

	public static ClientboundReviveProgressMessage decode(FriendlyByteBuf buffer) {
		// The two UUIDs are read in argument order, so the downed id comes first and the rescuer
		// id second, as encode wrote them.
		return new ClientboundReviveProgressMessage(buffer.m_130259_(), buffer.m_130259_(), buffer.readFloat());
	}

	public static void handle(ClientboundReviveProgressMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DownedClientData.onReviveProgress(message));
		context.setPacketHandled(true);
	}
}
