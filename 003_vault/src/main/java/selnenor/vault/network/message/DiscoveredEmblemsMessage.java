/*
 * Sends the emblem state from server to client in one packet. The packet holds the discovered set,
 * an optional selected emblem, an enabled flag and a colour index, written and read back in that
 * fixed order. The decoded message is then handed to the client emblem data on the main thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientDiscoveredEntriesData;
import selnenor.vault.config.EmblemConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: the player's discovered emblems, the selected one (may be null), its toggle and colour. */
public record DiscoveredEmblemsMessage(Set<EmblemConfig> emblems, @Nullable EmblemConfig selected, boolean enabled, int colorIndex) {
	public static void encode(DiscoveredEmblemsMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.emblems.size());
		message.emblems.forEach(buffer::m_130068_);
		// A presence flag precedes the optional selection so decode knows whether an emblem
		// follows; a null selection writes only the flag.
		buffer.writeBoolean(message.selected != null);
		if (message.selected != null) {
			buffer.m_130068_(message.selected);
		}
		buffer.writeBoolean(message.enabled);
		buffer.m_130130_(message.colorIndex);
	}

	public static DiscoveredEmblemsMessage decode(FriendlyByteBuf buffer) {
		Set<EmblemConfig> emblems = new HashSet<>();
		for (int i = buffer.m_130242_(); i > 0; i--) {
			emblems.add(buffer.m_130066_(EmblemConfig.class));
		}
		EmblemConfig selected = buffer.readBoolean() ? buffer.m_130066_(EmblemConfig.class) : null;
		// Constructor arguments are evaluated left to right, so the enabled flag is read before
		// the colour index, as encode wrote them.
		return new DiscoveredEmblemsMessage(emblems, selected, buffer.readBoolean(), buffer.m_130242_());
	}

	public static void handle(DiscoveredEmblemsMessage message, Supplier<Context> contextSupplier) {
		Context context = contextSupplier.get();
		context.enqueueWork(() -> ClientDiscoveredEntriesData.receiveEmblems(message));
		context.setPacketHandled(true);
	}
}
