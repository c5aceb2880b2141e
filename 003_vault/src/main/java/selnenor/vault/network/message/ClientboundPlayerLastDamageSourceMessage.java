package selnenor.vault.network.message;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C: the kind of damage the player last took (sent for damage the client cannot see, such as
 * poison), kept on the client player.
 */
public class ClientboundPlayerLastDamageSourceMessage {
	/** On the client: the last damage kind the server reported for the local player. */
	public static DamageSource clientLastSource;

	private final String msgId;

	public ClientboundPlayerLastDamageSourceMessage(DamageSource source) {
		this(source.m_19385_());
	}

	private ClientboundPlayerLastDamageSourceMessage(String msgId) {
		this.msgId = msgId;
	}

	public static void encode(ClientboundPlayerLastDamageSourceMessage message, FriendlyByteBuf buffer) {
		buffer.m_130070_(message.msgId);
	}

	public static ClientboundPlayerLastDamageSourceMessage decode(FriendlyByteBuf buffer) {
		return new ClientboundPlayerLastDamageSourceMessage(buffer.m_130277_());
	}

	public static void handle(ClientboundPlayerLastDamageSourceMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> clientLastSource = new DamageSource(message.msgId));
		context.setPacketHandled(true);
	}
}
