/*
 * Sends one player's compass info from server to client as its NBT compound. decode loads that
 * compound into a fresh CompassInfo. handle stores it on the client's main thread under the local
 * player's id in VaultPlayerCompassData.CLIENT.
 */
package selnenor.vault.network.message;

import selnenor.vault.world.data.VaultPlayerCompassData;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: the player's compass mode and progress, kept in the client's compass data. */
public record ClientboundCompassDataSyncMessage(VaultPlayerCompassData.CompassInfo info) {
	public static void encode(ClientboundCompassDataSyncMessage message, FriendlyByteBuf buffer) {
		// The whole info travels through serializeNBT, so the wire form follows CompassInfo's own
		// NBT layout.
		buffer.m_130079_(message.info.serializeNBT());
	}

	public static ClientboundCompassDataSyncMessage decode(FriendlyByteBuf buffer) {
		VaultPlayerCompassData.CompassInfo info = new VaultPlayerCompassData.CompassInfo();
		info.deserializeNBT(buffer.m_130260_());
		return new ClientboundCompassDataSyncMessage(info);
	}

	public static void handle(ClientboundCompassDataSyncMessage message, Supplier<Context> contextSupplier) {
		// The info is stored under the local player's id, not under an id carried in the message.
		contextSupplier.get().enqueueWork(() -> VaultPlayerCompassData.CLIENT.saveToPlayer(Minecraft.m_91087_().f_91074_.m_142081_(), message.info));
		contextSupplier.get().setPacketHandled(true);
	}
}
