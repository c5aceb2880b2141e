/*
 * Carries a downed player's UUID from client to server and passes it, with the sending player, to
 * DownedPlayerManager.handleReviveAttempt, which decides whether the revive goes ahead. Encode and
 * decode handle the single UUID field, and handle runs the work on the game thread through
 * enqueueWork before marking the packet handled.
 */
package selnenor.vault.network.message;

import selnenor.vault.world.data.DownedPlayerManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent every tick the player holds the use key near a downed teammate; the server checks who may
 * revive whom.
 */
public record ServerboundReviveAttemptMessage(UUID downedUuid) {
	public static void encode(ServerboundReviveAttemptMessage message, FriendlyByteBuf buffer) {
		buffer.m_130077_(message.downedUuid);
	}

	public static ServerboundReviveAttemptMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundReviveAttemptMessage(buffer.m_130259_());
	}

	public static void handle(ServerboundReviveAttemptMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			// A null sender, meaning no server player is behind the connection, is dropped without
			// any reply.
			if (sender != null) {
				DownedPlayerManager.handleReviveAttempt(sender, message.downedUuid);
			}
		});
		context.setPacketHandled(true);
	}
}
