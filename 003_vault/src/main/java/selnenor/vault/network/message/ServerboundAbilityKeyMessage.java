package selnenor.vault.network.message;

import selnenor.vault.world.data.PlayerAbilitiesData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The key of an ability skill went down or up on the client; the server casts (or releases) that
 * ability for the sender.
 */
public record ServerboundAbilityKeyMessage(String skillId, boolean down) {
	public static void encode(ServerboundAbilityKeyMessage message, FriendlyByteBuf buffer) {
		buffer.m_130070_(message.skillId);
		buffer.writeBoolean(message.down);
	}

	public static ServerboundAbilityKeyMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundAbilityKeyMessage(buffer.m_130277_(), buffer.readBoolean());
	}

	public static void handle(ServerboundAbilityKeyMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			if (player != null) {
				PlayerAbilitiesData.get(player.m_183503_()).onKey(player, message.skillId, message.down);
			}
		});
		context.setPacketHandled(true);
	}
}
