/*
 * Sends the names of the theme groups a player has discovered to the client as a count followed by
 * each string, and hands the rebuilt set to ClientDiscoveredEntriesData.Themes.receive on the
 * client's main thread. Encode and decode must keep this count-then-strings order.
 */
package selnenor.vault.network.message.augment;

import selnenor.vault.client.data.ClientDiscoveredEntriesData;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent.Context;

/** Server to client: the theme master groups the player has discovered. */
public record DiscoveredThemesSyncMessage(Set<String> themes) {
	public static void encode(DiscoveredThemesSyncMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.themes.size());
		message.themes.forEach(buffer::m_130070_);
	}

	public static DiscoveredThemesSyncMessage decode(FriendlyByteBuf buffer) {
		Set<String> themes = new HashSet<>();
		// A zero count yields an empty set, which is still passed to receive.
		for (int i = buffer.m_130242_(); i > 0; i--) {
			themes.add(buffer.m_130277_());
		}
		return new DiscoveredThemesSyncMessage(themes);
	}

	public static void handle(DiscoveredThemesSyncMessage message, Supplier<Context> contextSupplier) {
		Context context = contextSupplier.get();
		context.enqueueWork(() -> ClientDiscoveredEntriesData.Themes.receive(message.themes));
		context.setPacketHandled(true);
	}
}
