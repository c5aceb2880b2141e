/*
 * Carries one player's downed state to clients: the id, whether downed, remaining and total
 * bleed-out seconds, the position as three doubles, and the name. encode and decode walk these
 * fields in the same order. handle passes the decoded message to DownedClientData.onDownedState on
 * the client's main thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.DownedClientData;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the players of a level that a player is (still) downed, with the bleed-out time left and
 * where they lie, or that they no longer are.
 */
public record ClientboundDownedStateMessage(UUID playerUuid, boolean downed, float remainingSeconds, float maxSeconds, Vec3 position, String playerName) {
	public static void encode(ClientboundDownedStateMessage message, FriendlyByteBuf buffer) {
		buffer.m_130077_(message.playerUuid);
		buffer.writeBoolean(message.downed);
		buffer.writeFloat(message.remainingSeconds);
		buffer.writeFloat(message.maxSeconds);
		// Position is split into x, y and z doubles, and decode rebuilds the Vec3 from them in
		// that order.
		buffer.writeDouble(message.position.f_82479_);
		buffer.writeDouble(message.position.f_82480_);
		buffer.writeDouble(message.position.f_82481_);
		buffer.m_130070_(message.playerName);
	}

	public static ClientboundDownedStateMessage decode(FriendlyByteBuf buffer) {
		// Arguments are evaluated left to right, so each read lines up with the field encode wrote
		// in that place.
		return new ClientboundDownedStateMessage(buffer.m_130259_(), buffer.readBoolean(), buffer.readFloat(), buffer.readFloat(),
				new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()), buffer.m_130277_());
	}

	public static void handle(ClientboundDownedStateMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DownedClientData.onDownedState(message));
		context.setPacketHandled(true);
	}
}
