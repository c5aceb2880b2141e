/*
 * Carries a set of colour indices from server to client: encode writes the set's size and then
 * each index, decode reads them back into a new HashSet, and handle passes the set to the client
 * colour data on the main thread.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientDiscoveredEntriesData;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: the dye colour indices the player has discovered. */
public record DiscoveredColorsMessage(Set<Integer> colors) {
	public static void encode(DiscoveredColorsMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.colors.size());
		message.colors.forEach(buffer::m_130130_);
	}

	public static DiscoveredColorsMessage decode(FriendlyByteBuf buffer) {
		Set<Integer> colors = new HashSet<>();
		// The loop counts down from the size read first, so a size of zero yields an empty set;
		// reads must follow encode's write order exactly.
		for (int i = buffer.m_130242_(); i > 0; i--) {
			colors.add(buffer.m_130242_());
		}
		return new DiscoveredColorsMessage(colors);
	}

	public static void handle(DiscoveredColorsMessage message, Supplier<Context> contextSupplier) {
		Context context = contextSupplier.get();
		context.enqueueWork(() -> ClientDiscoveredEntriesData.Colors.receive(message.colors));
		context.setPacketHandled(true);
	}
}
